/* Stand-in for the maker's common library: the Redis cache service. Nothing in this service reads or writes the cache, so it holds no members. */
package com.obsania.common.service;

import org.springframework.stereotype.Service;

@Service
public class RedisService {
}
