-- 003's own tables and columns (the older backend's review, job-role and SoD scheduler classes),
-- beside 001's (20_profilemanager.sql, 30_rpd.sql).

-- the run that owns an SoD request (RpdScheduleDAO.verifyState)
ALTER TABLE request ADD COLUMN random_code text;

-- closed reviews of job roles, by person and by org unit (review statistics)
CREATE SEQUENCE employment_history_seq;
CREATE TABLE employment_history (
    id bigint PRIMARY KEY DEFAULT nextval('employment_history_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    job_role bigint,
    person bigint,
    visibility_violation boolean,
    skip bigint,
    review_state integer,
    reviewable_from timestamp,
    reviewable_to timestamp,
    review_date timestamp,
    review_required_by text,
    reviewed_by_info text,
    reviewed_by bigint,
    review_note text,
    attestation bigint,
    job_role_name text,
    attestation_name text
);

CREATE SEQUENCE job_unit_history_seq;
CREATE TABLE job_unit_history (
    id bigint PRIMARY KEY DEFAULT nextval('job_unit_history_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    job_role bigint,
    organizational_unit bigint,
    default_option boolean,
    visibility_violation boolean,
    enabled boolean,
    skip bigint,
    review_state integer,
    reviewable_from timestamp,
    reviewable_to timestamp,
    review_date timestamp,
    review_required_by text,
    reviewed_by_info text,
    reviewed_by bigint,
    review_note text,
    attestation bigint,
    job_role_name text,
    attestation_name text
);

-- use of each job role
CREATE SEQUENCE job_role_stat_seq;
CREATE TABLE job_role_stat (
    id bigint PRIMARY KEY DEFAULT nextval('job_role_stat_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    job_role bigint,
    n_ou bigint,
    n_ou_not_using bigint,
    n_user bigint,
    last_date_user timestamp,
    last_date_ou timestamp
);

-- job roles authorised inside other job roles
CREATE SEQUENCE job_role_auth_seq;
CREATE TABLE job_role_auth (
    id bigint PRIMARY KEY DEFAULT nextval('job_role_auth_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    parent bigint,
    child bigint,
    auth_state bigint,
    auth_date timestamp,
    note text
);

-- risk levels of each job role in an environment
CREATE TABLE job_role_incomp (
    job_role bigint,
    environment bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    high boolean,
    medium boolean,
    low boolean,
    computation_time bigint,
    PRIMARY KEY (job_role, environment)
);

-- risk levels of each IT role in an environment
CREATE TABLE it_role_incomp (
    it_role bigint,
    environment bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    high boolean,
    medium boolean,
    low boolean,
    computation_time bigint,
    PRIMARY KEY (it_role, environment)
);
