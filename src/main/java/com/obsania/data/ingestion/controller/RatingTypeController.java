/*
 * Exposes one read endpoint, /data-ingestion/rating-type/get-all, which wraps every rating type
 * from RatingTypeService in an ApiResponse with status OK; it does no role lookup and takes no
 * parameters.
 */
package com.obsania.data.ingestion.controller;

import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.data.ingestion.service.RatingTypeService;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/data-ingestion/rating-type")
public class RatingTypeController {

    @Autowired
    RatingTypeService ratingTypeService;

    @ApiOperation("Get all Rating Types")
    @GetMapping("/get-all")
    public ApiResponse<Object> getAllRatingTypes() throws SviException {
        return new ApiResponse<>(ratingTypeService.getAllRatingTypes(), HttpStatus.OK);
    }
}
