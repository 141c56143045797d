/* Stand-in for the log-management service's client library: one audit log entry. */
package com.obsania.log.management.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreateLogDto {
	private String accountId;
	private String ip;
	private String action;
	private String screen;
	private String information;
}
