-- The tables of data-ingestion, and the tables of the other training services that its own SQL reads, with the columns the code names.
CREATE TABLE IF NOT EXISTS Department (department_id VARCHAR(50) PRIMARY KEY, department_name VARCHAR(255) NOT NULL, note TEXT,
    created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100));
CREATE TABLE IF NOT EXISTS Object (object_id VARCHAR(50) PRIMARY KEY, object_name VARCHAR(255), note TEXT, is_object_training BOOLEAN,
    linked_object VARCHAR(50), created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100));
CREATE TABLE IF NOT EXISTS Document (document_id VARCHAR(50), version INT, document_name VARCHAR(255) NOT NULL, object_id VARCHAR(50),
    group_id VARCHAR(50) NOT NULL, assignment_id VARCHAR(50) NOT NULL, path TEXT NOT NULL, note TEXT,
    created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100), PRIMARY KEY (document_id, version));
CREATE TABLE IF NOT EXISTS Level (level_id INT PRIMARY KEY, level_name VARCHAR(255),
    created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100));
CREATE TABLE IF NOT EXISTS Phase (phase_id VARCHAR(50) PRIMARY KEY, phase_name VARCHAR(255) NOT NULL, note TEXT,
    created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100));
CREATE TABLE IF NOT EXISTS RatingGroup (rating_group_id VARCHAR(50) PRIMARY KEY, rating_group_name VARCHAR(255) NOT NULL, note TEXT,
    created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100));
CREATE TABLE IF NOT EXISTS RatingType (rating_type_id VARCHAR(50) PRIMARY KEY, rating_type_name VARCHAR(255) NOT NULL,
    created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100));
CREATE TABLE IF NOT EXISTS RatingItem (rating_item_id VARCHAR(50) PRIMARY KEY, rating_item_name VARCHAR(255) NOT NULL,
    rating_group_id VARCHAR(50), rating_type_id VARCHAR(50), object_id VARCHAR(50), status BOOLEAN,
    created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100));
CREATE TABLE IF NOT EXISTS Stage (stage_id VARCHAR(50) PRIMARY KEY, stage_name VARCHAR(255), rank INT, gender BOOLEAN NOT NULL, status BOOLEAN NOT NULL,
    note TEXT, object_id VARCHAR(50), department_id VARCHAR(50), created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100));
CREATE TABLE IF NOT EXISTS Process (process_id VARCHAR(50), version INT, process_name VARCHAR(255) NOT NULL, content_update TEXT, path TEXT NOT NULL,
    created TIMESTAMP, created_by VARCHAR(100), updated TIMESTAMP, updated_by VARCHAR(100), PRIMARY KEY (process_id, version));

CREATE TABLE IF NOT EXISTS Users (department VARCHAR(50));
CREATE TABLE IF NOT EXISTS TrainingCode (department_id VARCHAR(50), object_id VARCHAR(50));
CREATE TABLE IF NOT EXISTS TrainingCode_Document (document_id VARCHAR(50), document_version INT);
CREATE TABLE IF NOT EXISTS TrainingCode_Stage (stage_id VARCHAR(50));
CREATE TABLE IF NOT EXISTS StageRating (stage_id VARCHAR(50));
CREATE TABLE IF NOT EXISTS Course (object_id VARCHAR(50));
CREATE TABLE IF NOT EXISTS Course_Phase (phase_id VARCHAR(50), object_id VARCHAR(50));
CREATE TABLE IF NOT EXISTS ProfessionRating (rating_item_id VARCHAR(50));
CREATE TABLE IF NOT EXISTS AttitudeRating (rating_item_id VARCHAR(50));

-- The rating types have no endpoint that writes them; the client views of rating items select by these two names.
INSERT INTO RatingType (rating_type_id, rating_type_name) VALUES
    ('HMCV', U&'H\1EA1ng m\1EE5c c\00F4ng vi\1EC7c'), ('HMTD', U&'H\1EA1ng m\1EE5c th\00E1i \0111\1ED9') ON CONFLICT DO NOTHING;

-- The service's SQL compares boolean columns with 1 (status = 1), which PostgreSQL has no operator for.
CREATE OR REPLACE FUNCTION bool_eq_int(boolean, integer) RETURNS boolean AS 'SELECT $1 = ($2 <> 0)' LANGUAGE SQL IMMUTABLE;
DROP OPERATOR IF EXISTS = (boolean, integer);
CREATE OPERATOR = (LEFTARG = boolean, RIGHTARG = integer, FUNCTION = bool_eq_int);
