/*
 * MapStruct contract mapping the model Object to a full ObjectDto or a reduced ObjectCourseDto and
 * back; the import hides java.lang.Object throughout this file.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.ObjectCourseDto;
import com.obsania.data.ingestion.dto.ObjectDto;
import com.obsania.data.ingestion.model.Object;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ObjectMapper {
    ObjectDto objectToObjectDto(Object object);

    Object objectDtoToObject(ObjectDto objectDto);

    ObjectCourseDto objectToObjectCourseDto(Object object);

    Object objectCourseDtoToObject(ObjectCourseDto objectCourseDto);
}
