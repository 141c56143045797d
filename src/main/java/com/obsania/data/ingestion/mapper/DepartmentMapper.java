/*
 * MapStruct contract that converts a Department entity to a DepartmentDto and back, with its
 * implementation built as a Spring bean for injection.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.DepartmentDto;
import com.obsania.data.ingestion.model.Department;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface DepartmentMapper {

    DepartmentDto departmentToDepartmentDto(Department department);

    Department departmentDtoToDepartment(DepartmentDto departmentDto);
}
