/*
 * Converts the model Object to and from ObjectDto, which receives every copied field, and
 * ObjectCourseDto, which carries only id and name. Each method builds a new target and returns
 * null for null input. Because the model class is imported by its simple name, Object here means
 * com.obsania.data.ingestion.model.Object, not java.lang.Object.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.ObjectCourseDto;
import com.obsania.data.ingestion.dto.ObjectDto;
import com.obsania.data.ingestion.model.Object;

import org.springframework.stereotype.Component;

@Component
public class ObjectMapperImpl implements ObjectMapper {

    /**
     * Copies the audit fields, id, name, objectTraining, linkedObject and note; objectDtoToObject
     * sets the same nine, so a full round trip keeps them.
     */
    @Override
    public ObjectDto objectToObjectDto(Object object) {
        if(object == null) {
            return null;
        } else {
            ObjectDto objectDto = new ObjectDto();
            objectDto.setCreated(object.getCreated());
            objectDto.setCreatedBy(object.getCreatedBy());
            objectDto.setUpdated(object.getUpdated());
            objectDto.setUpdatedBy(object.getUpdatedBy());
            objectDto.setObjectId(object.getObjectId());
            objectDto.setObjectName(object.getObjectName());
            objectDto.setObjectTraining(object.getObjectTraining());
            objectDto.setLinkedObject(object.getLinkedObject());
            objectDto.setNote(object.getNote());
            return objectDto;
        }
    }

    @Override
    public Object objectDtoToObject(ObjectDto objectDto) {
        if(objectDto == null) {
            return null;
        } else {
            Object object = new Object();
            object.setObjectId(objectDto.getObjectId());
            object.setObjectName(objectDto.getObjectName());
            object.setNote(objectDto.getNote());
            object.setObjectTraining(objectDto.getObjectTraining());
            object.setLinkedObject(objectDto.getLinkedObject());
            object.setCreated(objectDto.getCreated());
            object.setCreatedBy(objectDto.getCreatedBy());
            object.setUpdated(objectDto.getUpdated());
            object.setUpdatedBy(objectDto.getUpdatedBy());
            return object;
        }
    }

    /**
     * Only id and name survive, so an Object with a note and a linkedObject yields a course DTO
     * without either.
     */
    @Override
    public ObjectCourseDto objectToObjectCourseDto(Object object) {
        if(object == null) {
            return null;
        } else {
            ObjectCourseDto objectCourseDto = new ObjectCourseDto();
            objectCourseDto.setObjectId(object.getObjectId());
            objectCourseDto.setObjectName(object.getObjectName());
            return objectCourseDto;
        }
    }

    /**
     * The resulting Object has only id and name set; note, training, link and audit fields stay as
     * a new Object starts.
     */
    @Override
    public Object objectCourseDtoToObject(ObjectCourseDto objectCourseDto) {
        if(objectCourseDto == null) {
            return null;
        } else {
            Object object = new Object();
            object.setObjectId(objectCourseDto.getObjectId());
            object.setObjectName(objectCourseDto.getObjectName());
            return object;
        }
    }


}
