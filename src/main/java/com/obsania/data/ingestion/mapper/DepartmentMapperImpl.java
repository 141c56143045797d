/*
 * Converts Department to and from DepartmentDto, which copies id, name, note and the four audit
 * fields. Every method builds a fresh target and returns null for null input.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.DepartmentDto;
import com.obsania.data.ingestion.model.Department;

import org.springframework.stereotype.Component;

@Component
public class DepartmentMapperImpl implements DepartmentMapper {

    /**
     * Sets all seven fields that departmentToDepartmentDto reads, so converting either way and back keeps
     * them.
     */
    @Override
    public Department departmentDtoToDepartment(DepartmentDto departmentDto) {
        if (departmentDto == null) {
            return null;
        } else {
            Department department = new Department();
            department.setDepartmentId(departmentDto.getDepartmentId());
            department.setDepartmentName(departmentDto.getDepartmentName());
            department.setNote(departmentDto.getNote());
            department.setCreated(departmentDto.getCreated());
            department.setCreatedBy(departmentDto.getCreatedBy());
            department.setUpdated(departmentDto.getUpdated());
            department.setUpdatedBy(departmentDto.getUpdatedBy());
            return department;
        }
    }

    @Override
    public DepartmentDto departmentToDepartmentDto(Department department) {
        if (department == null) {
            return null;
        } else {
            DepartmentDto departmentDto = new DepartmentDto();
            departmentDto.setCreated(department.getCreated());
            departmentDto.setCreatedBy(department.getCreatedBy());
            departmentDto.setUpdated(department.getUpdated());
            departmentDto.setUpdatedBy(department.getUpdatedBy());
            departmentDto.setDepartmentId(department.getDepartmentId());
            departmentDto.setDepartmentName(department.getDepartmentName());
            departmentDto.setNote(department.getNote());
            return departmentDto;
        }
    }
}
