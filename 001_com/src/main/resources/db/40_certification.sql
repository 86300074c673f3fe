-- Certification campaigns (com.norterix.certification.backend.hbean): campaigns (ATTESTATION, whose
-- first columns come with the profile manager), their properties, views, supervisors and black list,
-- templates, and per review kind the open reviews, their reviewers and notes, and the history (*_H)
-- that a closed campaign leaves. Loaded after the profile manager's tables.

CREATE SEQUENCE account_review_seq;
CREATE TABLE account_review (
    id bigint PRIMARY KEY DEFAULT nextval('account_review_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    review_state integer,
    review_date timestamp,
    reviewed_by_info text,
    reviewed_by bigint,
    signed_off integer DEFAULT 0,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    note text,
    action_note text,
    person bigint,
    pwdmanagement bigint,
    pwdcfg bigint
);

CREATE SEQUENCE account_review_h_seq;
CREATE TABLE account_review_h (
    id bigint PRIMARY KEY DEFAULT nextval('account_review_h_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    person bigint,
    pwdcfg bigint,
    cert_first_owner bigint,
    review_state integer,
    review_date timestamp,
    attestation_name text,
    cert_first_owner_name text,
    cert_first_owner_surname text,
    cert_first_owner_code text,
    pwdcfg_name text,
    note text,
    action_note text
);

CREATE SEQUENCE account_review_note_seq;
CREATE TABLE account_review_note (
    id bigint PRIMARY KEY DEFAULT nextval('account_review_note_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    account_reviewer bigint,
    description text,
    person_from bigint,
    person_to bigint,
    note text,
    creation_date timestamp,
    action integer
);

CREATE SEQUENCE account_reviewer_seq;
CREATE TABLE account_reviewer (
    id bigint PRIMARY KEY DEFAULT nextval('account_reviewer_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    account_review bigint,
    cert_first_owner bigint,
    cert_second_owner bigint,
    redirected integer,
    note text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text
);

ALTER TABLE attestation ADD COLUMN IF NOT EXISTS state bigint;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS last_mod_user text;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS last_mod_time timestamp;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS name text;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS description text;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS start_date timestamp;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS end_date timestamp;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS close_date timestamp;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS type integer;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS sign_off integer;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS requested_by_info text;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS reviewer_def bigint;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS template bigint;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS use_dataset integer;
ALTER TABLE attestation ADD COLUMN IF NOT EXISTS written_in_history integer;

CREATE SEQUENCE attestation_black_list_seq;
CREATE TABLE attestation_black_list (
    id bigint PRIMARY KEY DEFAULT nextval('attestation_black_list_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    person bigint,
    info text,
    creation_date timestamp
);

CREATE SEQUENCE attestation_prop_seq;
CREATE TABLE attestation_prop (
    id bigint PRIMARY KEY DEFAULT nextval('attestation_prop_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    name text,
    value text,
    prop_key text
);

CREATE SEQUENCE attestation_view_seq;
CREATE TABLE attestation_view (
    id bigint PRIMARY KEY DEFAULT nextval('attestation_view_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    view_name text,
    field text,
    position integer,
    visible integer
);

CREATE SEQUENCE employment_review_seq;
CREATE TABLE employment_review (
    id bigint PRIMARY KEY DEFAULT nextval('employment_review_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    review_state integer,
    review_date timestamp,
    reviewed_by_info text,
    reviewed_by bigint,
    signed_off integer DEFAULT 0,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    note text,
    action_note text,
    person bigint,
    employment bigint,
    entitlement bigint,
    organizational_unit bigint
);

CREATE SEQUENCE employment_review_pwdman_h_seq;
CREATE TABLE employment_review_pwdman_h (
    id bigint PRIMARY KEY DEFAULT nextval('employment_review_pwdman_h_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    employment_review_h bigint,
    pwdmanagement_code text,
    pwdcfg_name text,
    pwdcfg_description text,
    is_default bigint,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    attr6 text,
    attr7 text,
    attr8 text,
    attr9 text,
    attr10 text
);

CREATE SEQUENCE employment_review_h_seq;
CREATE TABLE employment_review_h (
    id bigint PRIMARY KEY DEFAULT nextval('employment_review_h_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    review_state integer,
    review_date timestamp,
    cert_first_owner bigint,
    cert_first_owner_name text,
    cert_first_owner_surname text,
    cert_first_owner_code text,
    attestation_name text,
    person bigint,
    entitlement bigint,
    entitlement_name text,
    entitlement_code text,
    entitlement_description text,
    entitlement_type bigint,
    entitlement_attribute_based bigint,
    entitlement_required bigint,
    application_name text,
    profile_type_name text,
    note text,
    action_note text,
    attr1 text
);

CREATE SEQUENCE employment_review_note_seq;
CREATE TABLE employment_review_note (
    id bigint PRIMARY KEY DEFAULT nextval('employment_review_note_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    employment_reviewer bigint,
    description text,
    person_from bigint,
    person_to bigint,
    note text,
    creation_date timestamp,
    action integer
);

CREATE SEQUENCE employment_review_right_seq;
CREATE TABLE employment_review_right (
    id bigint PRIMARY KEY DEFAULT nextval('employment_review_right_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    employment_review bigint,
    permission bigint,
    person_service bigint,
    review_state integer,
    review_date timestamp,
    reviewed_by bigint,
    reviewed_by_info text,
    signed_off integer,
    right_isrequired bigint,
    right_name text,
    right_value text,
    note text,
    action_note text,
    attr1 text
);

CREATE SEQUENCE employment_review_right_h_seq;
CREATE TABLE employment_review_right_h (
    id bigint PRIMARY KEY DEFAULT nextval('employment_review_right_h_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    review_state integer,
    review_date timestamp,
    cert_first_owner bigint,
    cert_first_owner_name text,
    cert_first_owner_surname text,
    cert_first_owner_code text,
    attestation_name text,
    person bigint,
    entitlement bigint,
    entitlement_name text,
    entitlement_code text,
    entitlement_description text,
    entitlement_type bigint,
    entitlement_attribute_based bigint,
    entitlement_required bigint,
    application_name text,
    profile_type_name text,
    note text,
    action_note text,
    person_service bigint,
    right_name text,
    right_value_old text,
    right_value_new text
);

CREATE SEQUENCE employment_reviewer_seq;
CREATE TABLE employment_reviewer (
    id bigint PRIMARY KEY DEFAULT nextval('employment_reviewer_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    employment_review bigint,
    cert_first_owner bigint,
    cert_second_owner bigint,
    redirected integer,
    note text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text
);

CREATE SEQUENCE entitlement_review_seq;
CREATE TABLE entitlement_review (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_review_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    review_state integer,
    review_date timestamp,
    reviewed_by_info text,
    reviewed_by bigint,
    signed_off integer DEFAULT 0,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    note text,
    action_note text,
    entitlement bigint
);

CREATE SEQUENCE entitlement_review_h_seq;
CREATE TABLE entitlement_review_h (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_review_h_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    review_state integer,
    review_date timestamp,
    cert_first_owner bigint,
    cert_first_owner_name text,
    cert_first_owner_surname text,
    cert_first_owner_code text,
    attestation_name text,
    entitlement bigint,
    entitlement_name text,
    entitlement_description text,
    entitlement_type bigint,
    entitlement_code text,
    application_name text,
    profile_type_name text,
    note text,
    action_note text
);

CREATE SEQUENCE entitlement_review_note_seq;
CREATE TABLE entitlement_review_note (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_review_note_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    entitlement_reviewer bigint,
    description text,
    person_from bigint,
    person_to bigint,
    note text,
    creation_date timestamp,
    action integer
);

CREATE SEQUENCE entitlement_reviewer_seq;
CREATE TABLE entitlement_reviewer (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_reviewer_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    entitlement_review bigint,
    cert_first_owner bigint,
    cert_second_owner bigint,
    redirected integer,
    note text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text
);

CREATE SEQUENCE job_unit_review_seq;
CREATE TABLE job_unit_review (
    id bigint PRIMARY KEY DEFAULT nextval('job_unit_review_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    review_state integer,
    review_date timestamp,
    reviewed_by_info text,
    reviewed_by bigint,
    signed_off integer DEFAULT 0,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    note text,
    action_note text,
    job_unit bigint,
    entitlement bigint,
    organizational_unit bigint
);

CREATE SEQUENCE job_unit_review_h_seq;
CREATE TABLE job_unit_review_h (
    id bigint PRIMARY KEY DEFAULT nextval('job_unit_review_h_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation_name text,
    review_state integer,
    review_date timestamp,
    cert_first_owner bigint,
    cert_first_owner_name text,
    cert_first_owner_surname text,
    cert_first_owner_code text,
    organizational_unit bigint,
    application_name text,
    profile_type_name text,
    entitlement bigint,
    entitlement_name text,
    entitlement_code text,
    entitlement_description text,
    entitlement_type bigint,
    entitlement_attribute_based bigint,
    entitlement_required bigint,
    visibility_violation boolean,
    note text,
    action_note text
);

CREATE SEQUENCE job_unit_review_note_seq;
CREATE TABLE job_unit_review_note (
    id bigint PRIMARY KEY DEFAULT nextval('job_unit_review_note_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    job_unit_reviewer bigint,
    description text,
    person_from bigint,
    person_to bigint,
    note text,
    creation_date timestamp,
    action integer
);

CREATE SEQUENCE job_unit_reviewer_seq;
CREATE TABLE job_unit_reviewer (
    id bigint PRIMARY KEY DEFAULT nextval('job_unit_reviewer_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    job_unit_review bigint,
    cert_first_owner bigint,
    cert_second_owner bigint,
    redirected integer,
    note text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text
);

CREATE SEQUENCE person_rem_review_seq;
CREATE TABLE person_rem_review (
    id bigint PRIMARY KEY DEFAULT nextval('person_rem_review_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    review_state integer,
    review_date timestamp,
    reviewed_by_info text,
    reviewed_by bigint,
    signed_off integer DEFAULT 0,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    person bigint,
    environment bigint,
    risk bigint,
    riskid bigint,
    person_remediation bigint,
    remediation bigint,
    note text,
    action_note text
);

CREATE SEQUENCE person_rem_review_h_seq;
CREATE TABLE person_rem_review_h (
    id bigint PRIMARY KEY DEFAULT nextval('person_rem_review_h_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    cert_first_owner bigint,
    cert_first_owner_name text,
    cert_first_owner_surname text,
    cert_first_owner_code text,
    person bigint,
    environment bigint,
    risk bigint,
    risk_name text,
    risk_description text,
    risk_type bigint,
    risk_level bigint,
    environment_name text,
    remediation_name text,
    remediation_code text,
    remediation bigint,
    remediation_desc text,
    review_state integer,
    review_date timestamp,
    attestation_name text,
    note text,
    action_note text
);

CREATE SEQUENCE person_rem_review_note_seq;
CREATE TABLE person_rem_review_note (
    id bigint PRIMARY KEY DEFAULT nextval('person_rem_review_note_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    person_rem_reviewer bigint,
    description text,
    person_from bigint,
    person_to bigint,
    note text,
    creation_date timestamp,
    action integer
);

CREATE SEQUENCE person_rem_reviewer_seq;
CREATE TABLE person_rem_reviewer (
    id bigint PRIMARY KEY DEFAULT nextval('person_rem_reviewer_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    person_rem_review bigint,
    cert_first_owner bigint,
    cert_second_owner bigint,
    redirected integer,
    note text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text
);

CREATE SEQUENCE supervisor_seq;
CREATE TABLE supervisor (
    id bigint PRIMARY KEY DEFAULT nextval('supervisor_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attestation bigint,
    person bigint
);

CREATE SEQUENCE template_seq;
CREATE TABLE template (
    id bigint PRIMARY KEY DEFAULT nextval('template_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    description text,
    campaign integer,
    creation_date timestamp
);

CREATE SEQUENCE template_entity_seq;
CREATE TABLE template_entity (
    id bigint PRIMARY KEY DEFAULT nextval('template_entity_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    template bigint,
    entity integer,
    type integer,
    dynamic bigint,
    transaction text,
    application bigint,
    entitlement bigint,
    organizational_unit bigint,
    person bigint,
    pwdcfg bigint,
    pwdmanagement bigint,
    risk bigint,
    environment bigint
);

CREATE SEQUENCE template_property_seq;
CREATE TABLE template_property (
    id bigint PRIMARY KEY DEFAULT nextval('template_property_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    template bigint,
    name text,
    value text,
    flow bigint
);

-- Dashboards of the access certifier pages (WebDashboardDAO): a query whose one parameter is the
-- code of the user who runs it, the admin role that may see it (none: every role) and its language.
CREATE SEQUENCE web_dashboard_seq;
CREATE TABLE web_dashboard (
    id bigint PRIMARY KEY DEFAULT nextval('web_dashboard_seq'),
    name text UNIQUE,
    title text,
    language text,
    country text,
    chart_type bigint,
    admin_role text,
    query text
);

-- The user's rights (PERSON_SERVICE) as a user-entitlement review carries them over
-- (CertificationQueries: the reviewed value of a right is a new row with the old one's attributes).
ALTER TABLE person_service ADD COLUMN IF NOT EXISTS attr2 text;
ALTER TABLE person_service ADD COLUMN IF NOT EXISTS attr3 text;
ALTER TABLE person_service ADD COLUMN IF NOT EXISTS attr4 text;
ALTER TABLE person_service ADD COLUMN IF NOT EXISTS attr5 text;
ALTER TABLE person_service ADD COLUMN IF NOT EXISTS service_name text;
