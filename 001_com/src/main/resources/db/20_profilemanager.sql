-- Profile manager tables (001_com): users, org units and hierarchies, the catalogue, accounts and their
-- configurations, events. One sequence per table feeds its id, for Hibernate and for plain SQL inserts.
-- The tmp_* tables are each session's own temporary tables (PostgreCustomQuery.createTempTable); the
-- hierarchy walks there use connectby of tablefunc, which wants organizational_unit's id and parent as
-- numeric(16).

CREATE EXTENSION IF NOT EXISTS tablefunc;

CREATE SEQUENCE application_seq;
CREATE TABLE application (
    id bigint PRIMARY KEY DEFAULT nextval('application_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    description text,
    value text,
    target bigint,
    type text,
    administrative bigint,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    sync_disable bigint,
    scope_visibility bigint,
    enable_sod bigint,
    sod_ext_level bigint,
    flow bigint,
    person bigint,
    owner_code text
);

CREATE SEQUENCE application_property_seq;
CREATE TABLE application_property (
    id bigint PRIMARY KEY DEFAULT nextval('application_property_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application bigint,
    inheritable bigint,
    name text,
    property_key bigint,
    value text
);

CREATE SEQUENCE attestation_seq;
CREATE TABLE attestation (
    id bigint PRIMARY KEY DEFAULT nextval('attestation_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    close_date timestamp,
    code text,
    direct_job boolean,
    end_date timestamp,
    name text,
    start_date timestamp,
    task_name text,
    type bigint
);

CREATE SEQUENCE challenge_seq;
CREATE TABLE challenge (
    id bigint PRIMARY KEY DEFAULT nextval('challenge_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pwdcfg bigint,
    localization_code text,
    status bigint
);

CREATE SEQUENCE challenge_answer_seq;
CREATE TABLE challenge_answer (
    id bigint PRIMARY KEY DEFAULT nextval('challenge_answer_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pwdmanagement bigint,
    challenge bigint,
    answer text
);

CREATE SEQUENCE change_log_seq;
CREATE TABLE change_log (
    id bigint PRIMARY KEY DEFAULT nextval('change_log_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pwdmanagement_id bigint,
    operation text
);

CREATE SEQUENCE configuration_seq;
CREATE TABLE configuration (
    id bigint PRIMARY KEY DEFAULT nextval('configuration_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    value text
);

CREATE SEQUENCE dash_board_seq;
CREATE TABLE dash_board (
    id bigint PRIMARY KEY DEFAULT nextval('dash_board_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    dash_board_cfg bigint
);

CREATE SEQUENCE dash_board_cfg_seq;
CREATE TABLE dash_board_cfg (
    id bigint PRIMARY KEY DEFAULT nextval('dash_board_cfg_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text
);

CREATE SEQUENCE dash_board_query_seq;
CREATE TABLE dash_board_query (
    id bigint PRIMARY KEY DEFAULT nextval('dash_board_query_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    dash_board_cfg bigint,
    query oid,
    desc_x text,
    desc_y text,
    type text,
    subnumber integer
);

CREATE SEQUENCE dash_board_util_seq;
CREATE TABLE dash_board_util (
    id bigint PRIMARY KEY DEFAULT nextval('dash_board_util_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    dash_board_cfg bigint,
    field3 text
);

CREATE SEQUENCE delegated_seq;
CREATE TABLE delegated (
    id bigint PRIMARY KEY DEFAULT nextval('delegated_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp
);

CREATE SEQUENCE dispatched_work_keys_seq;
CREATE TABLE dispatched_work_keys (
    id bigint PRIMARY KEY DEFAULT nextval('dispatched_work_keys_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    work_key text,
    dispatcher_id bigint,
    code_operation text
);

CREATE SEQUENCE employment_seq;
CREATE TABLE employment (
    id bigint PRIMARY KEY DEFAULT nextval('employment_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    person bigint,
    job_unit bigint,
    job_role bigint,
    attestation bigint,
    start_date timestamp,
    end_date timestamp,
    default_option bigint,
    org_unit_resp boolean,
    name text,
    description text,
    value text,
    dn text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    visibility_violation bigint,
    review_state integer,
    reviewable_from timestamp,
    reviewable_to timestamp,
    review_date timestamp,
    review_required_by text,
    reviewed_by_info text,
    reviewed_by bigint,
    review_note text,
    history bigint,
    entitlement bigint,
    hierarchy bigint,
    represented bigint,
    parent bigint,
    last_cert_time timestamp,
    creation_date timestamp,
    creation_user text,
    cod_operation text
);

CREATE SEQUENCE employment_pwdmanagement_seq;
CREATE TABLE employment_pwdmanagement (
    id bigint PRIMARY KEY DEFAULT nextval('employment_pwdmanagement_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    employment bigint,
    pwdmanagement bigint
);

CREATE SEQUENCE entitlement_seq;
CREATE TABLE entitlement (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    administrative bigint,
    application bigint,
    application_id bigint,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    attribute_based bigint,
    attribute_name text,
    auth text,
    code text,
    creation_date timestamp,
    description text,
    entitlement bigint,
    entitlement_app bigint,
    entitlement_i18n bigint,
    expiration timestamp,
    ext_type integer,
    external_ref text,
    family bigint,
    flow_auth bigint,
    flow_auth_state integer,
    flow_check bigint,
    flow_check_state integer,
    profile_type bigint,
    last_date_reviewed timestamp,
    modified integer,
    name text,
    owner_code text,
    person bigint,
    published integer,
    required bigint,
    required_resources text,
    review_state text,
    revision bigint,
    scope_visibility bigint,
    sod bigint,
    int_type bigint
);

CREATE SEQUENCE entitlement_app_seq;
-- each entitlement with the name and description of its application (none for roles)
CREATE VIEW entitlement_app AS
    SELECT e.id, e.state, e.last_mod_user, e.last_mod_time, a.description AS application_description,
           a.name AS application_name, e.id AS entitlement
    FROM entitlement e LEFT JOIN application a ON a.id = e.application_id;

CREATE SEQUENCE entitlement_depend_seq;
CREATE TABLE entitlement_depend (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_depend_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    add_action bigint,
    child bigint,
    mandatory bigint,
    parent bigint,
    remove_action bigint
);

CREATE SEQUENCE entitlement_family_seq;
CREATE TABLE entitlement_family (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_family_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    name text
);

CREATE SEQUENCE entitlement_flat_hier_seq;
CREATE TABLE entitlement_flat_hier (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_flat_hier_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    parent bigint,
    parent_application bigint,
    parent_type bigint,
    parent_ext_type bigint,
    child bigint,
    child_application bigint,
    child_int_type bigint,
    child_ext_type bigint,
    ext_fulfillment_limit integer,
    lvl bigint
);

CREATE SEQUENCE entitlement_hier_seq;
CREATE TABLE entitlement_hier (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_hier_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attr4 text,
    child bigint,
    child_type bigint,
    parent bigint,
    parent_type bigint
);

CREATE SEQUENCE entitlement_i18n_seq;
CREATE SEQUENCE entitlement_obj_ext_seq;
CREATE TABLE entitlement_obj_ext (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_obj_ext_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    entitlement bigint
);

CREATE SEQUENCE entitlement_prop_seq;
CREATE TABLE entitlement_prop (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_prop_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    entitlement bigint,
    inheritable bigint,
    property_key bigint,
    value text
);

CREATE SEQUENCE entitlement_service_seq;
CREATE TABLE entitlement_service (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_service_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    entitlement bigint,
    service_attribute bigint,
    value text,
    value_type integer
);

CREATE SEQUENCE entitlement_stat_seq;
CREATE TABLE entitlement_stat (
    id bigint PRIMARY KEY DEFAULT nextval('entitlement_stat_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    entitlement bigint,
    nuser bigint,
    nou bigint,
    last_date_user timestamp,
    last_date_ou timestamp,
    nou_notusing bigint
);

CREATE SEQUENCE entity_deleted_preference_seq;
CREATE TABLE entity_deleted_preference (
    id bigint PRIMARY KEY DEFAULT nextval('entity_deleted_preference_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pid text,
    type text,
    param1 text
);

CREATE SEQUENCE etl_cfg_seq;
CREATE TABLE etl_cfg (
    id bigint PRIMARY KEY DEFAULT nextval('etl_cfg_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    value text
);

CREATE SEQUENCE event_in_seq;
CREATE TABLE event_in (
    id bigint PRIMARY KEY DEFAULT nextval('event_in_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    date_event timestamp,
    date_process timestamp,
    dispatcher_id bigint,
    erc text,
    erc_status bigint,
    ext_attr1 text,
    ext_attr10 text,
    ext_attr2 text,
    ext_attr3 text,
    ext_attr4 text,
    ext_attr5 text,
    ext_attr6 text,
    ext_attr7 text,
    ext_attr8 text,
    ext_attr9 text,
    ext_table bigint,
    operation bigint,
    sync_status bigint,
    trace text
);

CREATE SEQUENCE event_internal_seq;
CREATE TABLE event_internal (
    id bigint PRIMARY KEY DEFAULT nextval('event_internal_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    entity1 bigint,
    entity1_type bigint,
    entity1_name text,
    entity1_desc text,
    entity1_code text,
    entity1_owner bigint,
    entity1_attr1 text,
    entity1_attr2 text,
    entity1_attr3 text,
    entity1_attr4 text,
    entity1_attr5 text,
    entity2 bigint,
    entity2_type bigint,
    entity2_name text,
    entity2_desc text,
    entity2_code text,
    entity2_owner bigint,
    entity2_attr1 text,
    entity2_attr2 text,
    entity2_attr3 text,
    entity2_attr4 text,
    entity2_attr5 text,
    cod_operation text,
    operation bigint,
    trace text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    date_event timestamp,
    date_process timestamp,
    dispatcher_id bigint
);

CREATE SEQUENCE event_out_seq;
CREATE TABLE event_out (
    id bigint PRIMARY KEY DEFAULT nextval('event_out_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application text,
    codice_operazione text,
    date_event timestamp,
    date_process timestamp,
    dispatcher_id bigint,
    erc_status bigint,
    operation bigint,
    person bigint,
    priority bigint,
    sync_status bigint,
    target text,
    trace text,
    user_erc bigint,
    user_id text,
    valore1 text,
    valore2 text,
    valore3 text,
    valore4 text,
    valore5 text
);

CREATE SEQUENCE event_target_seq;
CREATE TABLE event_target (
    id bigint PRIMARY KEY DEFAULT nextval('event_target_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application text,
    attr1 text,
    attr10 text,
    attr11 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    attr6 text,
    attr7 text,
    attr8 text,
    attr9 text,
    code text,
    date_event timestamp,
    date_process timestamp,
    dispatcher_id bigint,
    display_name text,
    dn text,
    email text,
    functionality text,
    functionality_type text,
    identity_uid text,
    name text,
    operation bigint,
    ownership text,
    priority bigint,
    surname text,
    sync_status bigint,
    target text,
    trace text
);

CREATE SEQUENCE externalmapping_seq;
CREATE TABLE externalmapping (
    id bigint PRIMARY KEY DEFAULT nextval('externalmapping_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    repository bigint,
    name text,
    description text,
    value text,
    obj_value bytea,
    label text,
    column_type integer,
    required bigint,
    default_option bigint,
    column_size integer,
    position bigint,
    visible bigint,
    default_value text,
    editable bigint,
    lookup text,
    lookup_type bigint,
    localization bigint,
    ui_rendering bigint
);

CREATE SEQUENCE f_process_seq;
CREATE TABLE f_process (
    id bigint PRIMARY KEY DEFAULT nextval('f_process_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    fprocess_type text,
    name text
);

CREATE SEQUENCE profile_type_seq;
CREATE TABLE profile_type (
    id bigint PRIMARY KEY DEFAULT nextval('profile_type_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application bigint,
    description text,
    name text
);

CREATE SEQUENCE organizational_unit_seq;
CREATE TABLE organizational_unit (
    id numeric(16) PRIMARY KEY DEFAULT nextval('organizational_unit_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    code text,
    description text,
    enable_sod bigint,
    hierarchy numeric,
    name text,
    organizational_unit_type bigint,
    owner_code text,
    parent numeric(16),
    person bigint
);

CREATE SEQUENCE group_person_seq;
CREATE TABLE group_person (
    id bigint PRIMARY KEY DEFAULT nextval('group_person_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    organizational_unit bigint,
    hierarchy bigint,
    person bigint,
    person_id text
);

CREATE SEQUENCE group_property_seq;
CREATE TABLE group_property (
    id bigint PRIMARY KEY DEFAULT nextval('group_property_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    organizational_unit bigint,
    name text,
    value text
);

CREATE SEQUENCE hr_account_placeholder_seq;
CREATE TABLE hr_account_placeholder (
    id bigint PRIMARY KEY DEFAULT nextval('hr_account_placeholder_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    placeholder text,
    pwd_cfg_attr_key bigint,
    pwd_cfg bigint
);

CREATE SEQUENCE hr_placeholder_changes_seq;
CREATE TABLE hr_placeholder_changes (
    id bigint PRIMARY KEY DEFAULT nextval('hr_placeholder_changes_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    dispatcher_id bigint,
    obj bytea,
    person bigint
);

CREATE SEQUENCE hr_placeholder_values_seq;
CREATE TABLE hr_placeholder_values (
    id bigint PRIMARY KEY DEFAULT nextval('hr_placeholder_values_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    hash text,
    obj bytea,
    person bigint
);

CREATE SEQUENCE hierarchy_seq;
CREATE TABLE hierarchy (
    id bigint PRIMARY KEY DEFAULT nextval('hierarchy_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attr1 text,
    attr4 text,
    behaviour integer,
    column_name text,
    conf_type integer,
    description text,
    dispatcher_id bigint,
    enable_user_id bigint,
    entitlement bigint,
    flow bigint,
    last_exe_time timestamp,
    name text,
    separator text,
    trace text,
    type bigint,
    userid_hierarchy bigint,
    value text
);

CREATE SEQUENCE history_seq;
CREATE TABLE history (
    id bigint PRIMARY KEY DEFAULT nextval('history_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    operation bigint,
    status bigint,
    ent_id bigint,
    ent_type bigint,
    ent_desc text,
    ent_name text,
    ent_val1 text,
    ent_val2 text,
    ent_val3 text,
    ent_val4 text,
    ent_val5 text,
    old_val text,
    old_val_ext1 text,
    old_val_ext2 text,
    old_val_ext3 text,
    old_val_ext4 text,
    old_val_ext5 text,
    new_val text,
    new_val_ext1 text,
    new_val_ext2 text,
    new_val_ext3 text,
    new_val_ext4 text,
    new_val_ext5 text,
    field text,
    field_lbl text,
    note text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    revision bigint
);

CREATE SEQUENCE i18n_entity_seq;
CREATE TABLE i18n_entity (
    id bigint PRIMARY KEY DEFAULT nextval('i18n_entity_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    entitlement bigint,
    language bigint,
    name text
);

CREATE SEQUENCE i18n_message_seq;
CREATE TABLE i18n_message (
    id bigint PRIMARY KEY DEFAULT nextval('i18n_message_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    localization_code text,
    language_code text,
    language_country text,
    message text
);

CREATE SEQUENCE int_res_auth_seq;
CREATE TABLE int_res_auth (
    id bigint PRIMARY KEY DEFAULT nextval('int_res_auth_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    employment bigint,
    organizational_unit bigint,
    taskid bigint,
    riskid bigint,
    application bigint,
    resource_type bigint,
    resource_family bigint,
    entitlement bigint,
    environment bigint
);

CREATE SEQUENCE it_role_seq;
CREATE TABLE it_role (
    id bigint PRIMARY KEY DEFAULT nextval('it_role_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application bigint,
    name text,
    type bigint
);

CREATE SEQUENCE it_role_job_role_seq;
CREATE TABLE it_role_job_role (
    id bigint PRIMARY KEY DEFAULT nextval('it_role_job_role_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application bigint,
    it_role bigint,
    job_role bigint
);

CREATE SEQUENCE it_role_profile_seq;
CREATE TABLE it_role_profile (
    id bigint PRIMARY KEY DEFAULT nextval('it_role_profile_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    it_role bigint,
    profile bigint
);

CREATE SEQUENCE pm_job_seq;
CREATE TABLE pm_job (
    id bigint PRIMARY KEY DEFAULT nextval('pm_job_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application text,
    class_name text,
    cod_operation text,
    enqueue_time timestamp,
    ideas_application bigint,
    name text,
    operation bigint,
    run_state bigint,
    start_time timestamp
);

CREATE SEQUENCE job_property_seq;
CREATE TABLE job_property (
    id bigint PRIMARY KEY DEFAULT nextval('job_property_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    job bigint,
    name text,
    value text
);

CREATE SEQUENCE job_role_seq;
CREATE TABLE job_role (
    id bigint PRIMARY KEY DEFAULT nextval('job_role_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    description text,
    parent bigint,
    value text,
    dn text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    business_name text,
    it_resource_name text,
    owner bigint,
    owner_email text,
    organization text,
    user_membership text,
    expiration timestamp,
    last_date_reviewed timestamp,
    business_policy text,
    application text,
    privilege text,
    sod_policy text,
    constrain text,
    exception text,
    delegation text,
    workflow_check bigint,
    workflow_check_state integer,
    workflow_auth bigint,
    workflow_auth_state integer,
    type bigint,
    jobrole_family bigint
);

CREATE SEQUENCE job_role_family_seq;
CREATE TABLE job_role_family (
    id bigint PRIMARY KEY DEFAULT nextval('job_role_family_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp
);

CREATE SEQUENCE job_role_property_seq;
CREATE TABLE job_role_property (
    id bigint PRIMARY KEY DEFAULT nextval('job_role_property_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    job_role bigint,
    name text,
    value text
);

CREATE SEQUENCE job_unit_seq;
CREATE TABLE job_unit (
    id bigint PRIMARY KEY DEFAULT nextval('job_unit_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    job_role bigint,
    organizational_unit bigint,
    default_option bigint,
    visibility_violation bigint,
    enabled bigint,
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
    history bigint,
    entitlement bigint,
    hierarchy bigint,
    creation_date timestamp,
    creation_user text,
    last_cert_time timestamp
);

CREATE SEQUENCE pm_key_seq;
CREATE TABLE pm_key (
    id bigint PRIMARY KEY DEFAULT nextval('pm_key_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application text,
    key text,
    represented text,
    userid text
);

CREATE SEQUENCE language_seq;
CREATE TABLE language (
    id bigint PRIMARY KEY DEFAULT nextval('language_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    code text,
    status bigint
);

-- the translations of entitlements (i18n_entity) with their language's code and the entitlement's name
CREATE VIEW entitlement_i18n AS
    SELECT t.id, t.state, t.last_mod_user, t.last_mod_time, l.code, t.description AS description_i18n,
           t.entitlement, t.language, e.name, t.name AS name_i18n
    FROM i18n_entity t JOIN language l ON l.id = t.language JOIN entitlement e ON e.id = t.entitlement;

CREATE SEQUENCE organizational_unit_type_seq;
CREATE TABLE organizational_unit_type (
    id bigint PRIMARY KEY DEFAULT nextval('organizational_unit_type_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    name text
);

CREATE SEQUENCE person_seq;
CREATE TABLE person (
    id numeric PRIMARY KEY DEFAULT nextval('person_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    address text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    cod_fisc text,
    code text,
    country text,
    date_of_birth timestamp,
    description text,
    dn text,
    email text,
    locality text,
    master bigint,
    name text,
    nation text,
    organizational_unit bigint,
    owner bigint,
    owner_code text,
    password text,
    person_type bigint,
    phone_number text,
    place_of_birth text,
    register text,
    sex text,
    surname text,
    swim_user text,
    user_erc bigint,
    zipcode text
);

CREATE SEQUENCE person_entitlement_seq;
CREATE TABLE person_entitlement (
    person text,
    entitlement text,
    account text,
    application text,
    external_person text,
    external_entitlement text,
    external_account text,
    external_application text,
    risk_score real,
    last_modification_time text
);

CREATE SEQUENCE person_profile_seq;
CREATE TABLE person_profile (
    id bigint PRIMARY KEY DEFAULT nextval('person_profile_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    account_code text,
    entitlement bigint,
    ext_id bigint,
    permission_code text,
    permission_type text,
    person bigint,
    target text,
    verified_by text,
    verified_date timestamp
);

CREATE SEQUENCE person_profile_service_seq;
CREATE TABLE person_profile_service (
    id bigint PRIMARY KEY DEFAULT nextval('person_profile_service_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    ext_id bigint,
    name text,
    person_profile bigint,
    service_attribute bigint,
    target text,
    value text,
    verified_date timestamp
);

CREATE SEQUENCE person_risk_score_seq;
CREATE TABLE person_risk_score (
    id bigint PRIMARY KEY DEFAULT nextval('person_risk_score_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    person text,
    external_person_id text,
    risk_score real,
    last_modification_time text
);

CREATE SEQUENCE person_service_seq;
CREATE TABLE person_service (
    id bigint PRIMARY KEY DEFAULT nextval('person_service_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attr1 text,
    description text,
    name text,
    person bigint,
    profile bigint,
    profile_name text,
    pwdcfg bigint,
    pwdmanagement bigint,
    service bigint,
    service_attribute bigint,
    value text
);

CREATE SEQUENCE person_service_pending_seq;
CREATE TABLE person_service_pending (
    id bigint PRIMARY KEY DEFAULT nextval('person_service_pending_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    person bigint,
    profile bigint,
    request text,
    service bigint,
    service_attribute bigint,
    value text
);

CREATE SEQUENCE person_sync_pwd_seq;
CREATE TABLE person_sync_pwd (
    id bigint PRIMARY KEY DEFAULT nextval('person_sync_pwd_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    lastchangepwd timestamp,
    password text,
    person bigint,
    pwd_policy bigint
);

CREATE SEQUENCE person_type_seq;
CREATE TABLE person_type (
    id bigint PRIMARY KEY DEFAULT nextval('person_type_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text
);

CREATE SEQUENCE process_ruleg_seq;
CREATE TABLE process_ruleg (
    id bigint PRIMARY KEY DEFAULT nextval('process_ruleg_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    fprocess bigint,
    rule_group bigint,
    seq_order bigint,
    split bigint
);

CREATE SEQUENCE profile_seq;
CREATE TABLE profile (
    id bigint PRIMARY KEY DEFAULT nextval('profile_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application bigint,
    auth text,
    description text,
    functionality_type bigint,
    name text
);

CREATE SEQUENCE property_key_seq;
CREATE TABLE property_key (
    id bigint PRIMARY KEY DEFAULT nextval('property_key_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    entity bigint,
    multiple bigint,
    name text,
    searchable bigint
);

CREATE SEQUENCE pwd_cfg_attr_key_seq;
CREATE TABLE pwd_cfg_attr_key (
    id bigint PRIMARY KEY DEFAULT nextval('pwd_cfg_attr_key_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attr2 text,
    default_value text,
    keep_align bigint,
    name text,
    position bigint,
    pwd_cfg bigint,
    ui_rendering bigint
);

CREATE SEQUENCE pwd_management_attr_val_seq;
CREATE TABLE pwd_management_attr_val (
    id bigint PRIMARY KEY DEFAULT nextval('pwd_management_attr_val_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pwd_cfg_attr_key bigint,
    pwd_management bigint,
    value text
);

CREATE SEQUENCE pwd_policy_seq;
CREATE TABLE pwd_policy (
    id bigint PRIMARY KEY DEFAULT nextval('pwd_policy_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    description text,
    is_account_cfg_policy bigint,
    is_pwd_sync bigint
);

CREATE SEQUENCE pwd_policy_property_seq;
CREATE TABLE pwd_policy_property (
    id bigint PRIMARY KEY DEFAULT nextval('pwd_policy_property_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pwd_policy bigint,
    name text,
    value text,
    description text
);

CREATE SEQUENCE pwd_policy_word_seq;
CREATE TABLE pwd_policy_word (
    id bigint PRIMARY KEY DEFAULT nextval('pwd_policy_word_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pwd_policy bigint,
    name text,
    value text,
    description text
);

CREATE SEQUENCE pwdcfg_seq;
CREATE TABLE pwdcfg (
    id bigint PRIMARY KEY DEFAULT nextval('pwdcfg_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    description text,
    value text,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    sync bigint,
    pwd_policy bigint
);

CREATE SEQUENCE pwdcfgcnt_seq;
CREATE TABLE pwdcfgcnt (
    id bigint PRIMARY KEY DEFAULT nextval('pwdcfgcnt_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pwdcfg bigint,
    name text,
    value text,
    description text
);

CREATE SEQUENCE pwddictionary_seq;
CREATE TABLE pwddictionary (
    id bigint PRIMARY KEY DEFAULT nextval('pwddictionary_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    pwdcfg bigint,
    name text,
    value text,
    description text
);

CREATE SEQUENCE pwdmanagement_seq;
CREATE TABLE pwdmanagement (
    id bigint PRIMARY KEY DEFAULT nextval('pwdmanagement_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    attr1 text,
    attr2 text,
    auth_token text,
    challenge_counter bigint,
    challenge_failed_attempts bigint,
    change_log_id bigint,
    code text,
    currentlogin timestamp,
    disabled bigint,
    display_name text,
    dn text,
    email text,
    expire timestamp,
    forcechangepwd bigint,
    is_default bigint,
    is_reverse_ignore bigint,
    last_cert_time timestamp,
    lastchangepwd timestamp,
    lastlogin timestamp,
    lastnpwd text,
    lastwronglogin timestamp,
    name text,
    numberloginerror bigint,
    password text,
    person bigint,
    pwdcfg bigint,
    pwdlife bigint,
    pwdmanagement_type bigint,
    surname text
);

CREATE SEQUENCE pwdmanagement_type_seq;
CREATE TABLE pwdmanagement_type (
    id bigint PRIMARY KEY DEFAULT nextval('pwdmanagement_type_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    name text
);

CREATE SEQUENCE repository_seq;
CREATE TABLE repository (
    id bigint PRIMARY KEY DEFAULT nextval('repository_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    enable bigint,
    name text
);

CREATE SEQUENCE repository_attribute_seq;
CREATE TABLE repository_attribute (
    id bigint PRIMARY KEY DEFAULT nextval('repository_attribute_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    repository bigint,
    value text
);

CREATE SEQUENCE res_authorization_seq;
CREATE TABLE res_authorization (
    id bigint PRIMARY KEY DEFAULT nextval('res_authorization_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    employment bigint,
    organizational_unit bigint,
    isinheritable bigint,
    parent bigint,
    resourc bigint
);

CREATE SEQUENCE resource_seq;
CREATE TABLE resource (
    id bigint PRIMARY KEY DEFAULT nextval('resource_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    resource_type bigint,
    value text
);

CREATE SEQUENCE resource_family_seq;
CREATE TABLE resource_family (
    id bigint PRIMARY KEY DEFAULT nextval('resource_family_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    name text
);

CREATE SEQUENCE resource_type_seq;
CREATE TABLE resource_type (
    id bigint PRIMARY KEY DEFAULT nextval('resource_type_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    resource_family bigint,
    value text
);

CREATE SEQUENCE rule_blob_seq;
CREATE TABLE rule_blob (
    id bigint PRIMARY KEY DEFAULT nextval('rule_blob_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    clobrule_reader text,
    clobrule_s text,
    name text,
    type text,
    workspace bigint
);

CREATE SEQUENCE rule_group_seq;
CREATE TABLE rule_group (
    id bigint PRIMARY KEY DEFAULT nextval('rule_group_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text
);

CREATE SEQUENCE ruleg_rule_seq;
CREATE TABLE ruleg_rule (
    id bigint PRIMARY KEY DEFAULT nextval('ruleg_rule_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    rule_blob bigint,
    rule_group bigint,
    seq_order bigint
);

CREATE SEQUENCE service_seq;
CREATE TABLE service (
    id bigint PRIMARY KEY DEFAULT nextval('service_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    type bigint
);

CREATE SEQUENCE service_attribute_seq;
CREATE TABLE service_attribute (
    id bigint PRIMARY KEY DEFAULT nextval('service_attribute_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    content text,
    description text,
    editable bigint,
    lookup bigint,
    multiple bigint,
    name text,
    profile bigint,
    pwdcfg bigint,
    required bigint,
    service bigint,
    value text
);

CREATE SEQUENCE service_attribute_lookup_seq;
CREATE TABLE service_attribute_lookup (
    id bigint PRIMARY KEY DEFAULT nextval('service_attribute_lookup_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    internal_value text,
    name text,
    value text
);

CREATE SEQUENCE service_auth_seq;
CREATE TABLE service_auth (
    id bigint PRIMARY KEY DEFAULT nextval('service_auth_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    application bigint,
    job_role bigint,
    profile bigint,
    service bigint
);

CREATE SEQUENCE split_seq;
CREATE TABLE split (
    id bigint PRIMARY KEY DEFAULT nextval('split_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp
);

CREATE SEQUENCE splitconstrain_seq;
CREATE TABLE splitconstrain (
    id bigint PRIMARY KEY DEFAULT nextval('splitconstrain_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    constrain_s text,
    description text,
    seq_order bigint,
    split bigint
);

CREATE SEQUENCE splitconstrain_ruleg_seq;
CREATE TABLE splitconstrain_ruleg (
    id bigint PRIMARY KEY DEFAULT nextval('splitconstrain_ruleg_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    rule_group bigint,
    seq_order bigint,
    splitconstrain bigint
);

CREATE SEQUENCE target_seq;
CREATE TABLE target (
    id bigint PRIMARY KEY DEFAULT nextval('target_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    connector text,
    name text,
    pwdcfg bigint,
    value text
);

-- The operation code of a connection (SQLH.setCodOperation): each database session sees and
-- changes only its own row (pid), so that connections open at the same time do not wait on each
-- other; Hibernate reads and writes it as tmp_cod_operation.
CREATE SEQUENCE tmp_cod_operation_seq;
CREATE TABLE cod_operation_session (
    pid integer NOT NULL DEFAULT pg_backend_pid(),
    id bigint PRIMARY KEY DEFAULT nextval('tmp_cod_operation_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    code text
);
CREATE INDEX cod_operation_session_pid ON cod_operation_session (pid);
CREATE VIEW tmp_cod_operation AS
    SELECT id, state, last_mod_user, last_mod_time, code FROM cod_operation_session WHERE pid = pg_backend_pid();

CREATE SEQUENCE tmp_profile_seq;
CREATE TABLE tmp_profile (
    id bigint PRIMARY KEY DEFAULT nextval('tmp_profile_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    profile bigint
);

CREATE SEQUENCE user_event_erc_seq;
CREATE TABLE user_event_erc (
    id bigint PRIMARY KEY DEFAULT nextval('user_event_erc_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    user_erc bigint,
    applicazione text,
    codice_operazione text,
    operazione bigint,
    user_id text,
    eventmd bigint,
    propagato text,
    target text,
    valore1 text,
    valore2 text,
    valore3 text,
    valore4 text,
    attr5 text,
    connector_type text
);

CREATE SEQUENCE user_preferences_seq;
CREATE TABLE user_preferences (
    id bigint DEFAULT nextval('user_preferences_seq'),
    userid text,
    pid text,
    preferences text
);

CREATE SEQUENCE user_erc_seq;
CREATE TABLE user_erc (
    id bigint PRIMARY KEY DEFAULT nextval('user_erc_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    given_name text,
    pm_code text,
    surname text
);

CREATE SEQUENCE workspace_seq;
CREATE TABLE workspace (
    id bigint PRIMARY KEY DEFAULT nextval('workspace_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    name text
);

-- A person's own rows (Person.hbm's collections) go with him: PersonDAO.delete and the expiry of a
-- master account remove only the PERSON row. His accounts, group memberships, assignments and rights.
ALTER TABLE pwdmanagement ADD FOREIGN KEY (person) REFERENCES person (id) ON DELETE CASCADE;
ALTER TABLE group_person ADD FOREIGN KEY (person) REFERENCES person (id) ON DELETE CASCADE;
ALTER TABLE employment ADD FOREIGN KEY (person) REFERENCES person (id) ON DELETE CASCADE;
ALTER TABLE person_service ADD FOREIGN KEY (person) REFERENCES person (id) ON DELETE CASCADE;

-- Functions behind PMQueries' named *_SP queries (accessgovernancecore/backend/pm.queries.xml).

-- Gives every entitlement its statistics row and drops the rows of entitlements that are gone;
-- returns the entitlements whose row was added.
-- an entitlement gets its translation row in every language, which EntitlementI18nDAO reads and updates
CREATE FUNCTION entitlement_i18n_rows() RETURNS trigger AS $$
BEGIN
    INSERT INTO i18n_entity (state, last_mod_user, last_mod_time, entitlement, language, name, description)
        SELECT 0, NEW.last_mod_user, NEW.last_mod_time, NEW.id, l.id, NEW.name, NEW.description FROM language l;
    RETURN NEW;
END $$ LANGUAGE plpgsql;
CREATE TRIGGER entitlement_i18n_rows AFTER INSERT ON entitlement FOR EACH ROW EXECUTE FUNCTION entitlement_i18n_rows();

-- an entitlement's changes leave unprocessed (status 0) history rows of entity type 1 that
-- EntityHistoryRefreshJob completes (HistoryDAO.fulfillTriggerData): insert 1; edit 2 per changed
-- reference, named by its HistoryEntityField, with the old and new ids; delete 3 with the name,
-- description, type, application and profile type that a deleted child is rebuilt from
CREATE FUNCTION entitlement_history() RETURNS trigger AS $$
BEGIN
    IF TG_OP = 'INSERT' THEN
        INSERT INTO history (state, last_mod_user, last_mod_time, operation, status, ent_id, ent_type)
            VALUES (0, NEW.last_mod_user, NEW.last_mod_time, 1, 0, NEW.id, 1);
    ELSIF TG_OP = 'UPDATE' THEN
        INSERT INTO history (state, last_mod_user, last_mod_time, operation, status, ent_id, ent_type, field, old_val, new_val)
            SELECT 0, NEW.last_mod_user, NEW.last_mod_time, 2, 0, NEW.id, 1, f.field, f.old_val::text, f.new_val::text
            FROM (VALUES ('OWNER', OLD.person, NEW.person), ('ENTITLEMENT_FAMILY', OLD.family, NEW.family),
                         ('PROFILE_TYPE', OLD.profile_type, NEW.profile_type), ('FLOW_AUTH', OLD.flow_auth, NEW.flow_auth),
                         ('FLOW_CHECK', OLD.flow_check, NEW.flow_check)) f (field, old_val, new_val)
            WHERE f.old_val IS DISTINCT FROM f.new_val;
    ELSE
        INSERT INTO history (state, last_mod_user, last_mod_time, operation, status, ent_id, ent_type,
                             ent_name, ent_desc, ent_val1, ent_val2, ent_val3)
            SELECT 0, OLD.last_mod_user, now(), 3, 0, OLD.id, 1, OLD.name, OLD.description, OLD.int_type::text,
                   (SELECT a.name FROM application a WHERE a.id = OLD.application),
                   (SELECT p.name FROM profile_type p WHERE p.id = OLD.profile_type);
        RETURN OLD;
    END IF;
    RETURN NEW;
END $$ LANGUAGE plpgsql;
CREATE TRIGGER entitlement_history AFTER INSERT OR UPDATE OR DELETE ON entitlement FOR EACH ROW EXECUTE FUNCTION entitlement_history();

-- a child linked to or unlinked from an entitlement is an edit of the parent (entity type 1, status
-- 0): ADD_ENTITLEMENT with the child's id as new value, REMOVE_ENTITLEMENT with it as old value
CREATE FUNCTION entitlement_hier_history() RETURNS trigger AS $$
BEGIN
    IF TG_OP = 'INSERT' THEN
        INSERT INTO history (state, last_mod_user, last_mod_time, operation, status, ent_id, ent_type, field, new_val)
            VALUES (0, NEW.last_mod_user, NEW.last_mod_time, 2, 0, NEW.parent, 1, 'ADD_ENTITLEMENT', NEW.child::text);
        RETURN NEW;
    END IF;
    INSERT INTO history (state, last_mod_user, last_mod_time, operation, status, ent_id, ent_type, field, old_val)
        VALUES (0, OLD.last_mod_user, now(), 2, 0, OLD.parent, 1, 'REMOVE_ENTITLEMENT', OLD.child::text);
    RETURN OLD;
END $$ LANGUAGE plpgsql;
CREATE TRIGGER entitlement_hier_history AFTER INSERT OR DELETE ON entitlement_hier FOR EACH ROW EXECUTE FUNCTION entitlement_hier_history();

CREATE FUNCTION align_entitlement_stat() RETURNS SETOF bigint AS $$
BEGIN
    DELETE FROM entitlement_stat s WHERE NOT EXISTS (SELECT 1 FROM entitlement e WHERE e.id = s.entitlement);
    RETURN QUERY
    INSERT INTO entitlement_stat (entitlement, nuser, nou, nou_notusing, last_mod_time)
    SELECT e.id, 0, 0, 0, now() FROM entitlement e
    WHERE NOT EXISTS (SELECT 1 FROM entitlement_stat s WHERE s.entitlement = e.id)
    RETURNING entitlement;
END;
$$ LANGUAGE plpgsql;

-- Number of users holding each entitlement; returns the entitlements whose number changed.
CREATE FUNCTION calc_assigned_number() RETURNS SETOF bigint AS $$
BEGIN
    RETURN QUERY
    UPDATE entitlement_stat s SET nuser = c.n, last_date_user = now()
    FROM (SELECT e.id, (SELECT count(DISTINCT em.person) FROM employment em WHERE em.entitlement = e.id) AS n
          FROM entitlement e) c
    WHERE s.entitlement = c.id AND s.nuser IS DISTINCT FROM c.n
    RETURNING s.entitlement;
END;
$$ LANGUAGE plpgsql;

-- Number of org units that use each entitlement; returns the entitlements whose number changed.
CREATE FUNCTION calc_used_number() RETURNS SETOF bigint AS $$
BEGIN
    RETURN QUERY
    UPDATE entitlement_stat s SET nou = c.n, last_date_ou = now()
    FROM (SELECT e.id, (SELECT count(DISTINCT ju.organizational_unit) FROM job_unit ju WHERE ju.entitlement = e.id) AS n
          FROM entitlement e) c
    WHERE s.entitlement = c.id AND s.nou IS DISTINCT FROM c.n
    RETURNING s.entitlement;
END;
$$ LANGUAGE plpgsql;

-- Number of org units that offer each entitlement while none of their members holds it; returns
-- the entitlements whose number changed.
CREATE FUNCTION calc_not_using_ou_number() RETURNS SETOF bigint AS $$
BEGIN
    RETURN QUERY
    UPDATE entitlement_stat s SET nou_notusing = c.n, last_date_ou = now()
    FROM (SELECT e.id,
                 (SELECT count(DISTINCT ju.organizational_unit) FROM job_unit ju
                  WHERE ju.entitlement = e.id AND NOT EXISTS (
                      SELECT 1 FROM group_person gp, employment em
                      WHERE gp.organizational_unit = ju.organizational_unit AND em.person = gp.person
                        AND em.entitlement = e.id)) AS n
          FROM entitlement e) c
    WHERE s.entitlement = c.id AND s.nou_notusing IS DISTINCT FROM c.n
    RETURNING s.entitlement;
END;
$$ LANGUAGE plpgsql;

-- Every ancestor of an entitlement in the entitlement hierarchy (only the published ones when
-- only_published is 1).
CREATE FUNCTION entitlement_parents(entitlement_id bigint, only_published bigint) RETURNS SETOF bigint AS $$
    WITH RECURSIVE anc(id) AS (
        SELECT h.parent FROM entitlement_hier h WHERE h.child = entitlement_id
        UNION
        SELECT h.parent FROM entitlement_hier h JOIN anc a ON h.child = a.id
    )
    SELECT a.id FROM anc a JOIN entitlement e ON e.id = a.id
    WHERE only_published <> 1 OR e.published = 1;
$$ LANGUAGE sql;

-- Rewrites the flat hierarchy of an entitlement: one row for itself (level 0) and one for each of its
-- descendants with the distance to it. Returns 1, the success that publishing reads (EntitlementDAO.publishEntitlement).
CREATE FUNCTION entitlement_flat_hier_align(entitlement_id bigint, creation_user text) RETURNS SETOF bigint AS $$
BEGIN
    DELETE FROM entitlement_flat_hier WHERE parent = entitlement_id;
    INSERT INTO entitlement_flat_hier (parent, parent_application, parent_type, parent_ext_type,
                                       child, child_application, child_int_type, child_ext_type, lvl,
                                       last_mod_user, last_mod_time)
    WITH RECURSIVE des(id, lvl) AS (
        SELECT entitlement_id, 0
        UNION
        SELECT h.child, d.lvl + 1 FROM entitlement_hier h JOIN des d ON h.parent = d.id WHERE d.lvl < 100
    )
    SELECT p.id, p.application, p.int_type, p.ext_type, c.id, c.application, c.int_type, c.ext_type, min(d.lvl),
           creation_user, now()
    FROM des d JOIN entitlement c ON c.id = d.id, entitlement p
    WHERE p.id = entitlement_id
    GROUP BY p.id, p.application, p.int_type, p.ext_type, c.id, c.application, c.int_type, c.ext_type;
    RETURN NEXT 1;
END;
$$ LANGUAGE plpgsql;

-- Whether child may be put under parent: 0 yes; -1 they are the same entitlement; -2 the link is
-- already there; -3 child is already an ancestor of parent, so the link would close a loop.
CREATE FUNCTION check_hierarchy(parent_id bigint, child_id bigint) RETURNS SETOF bigint AS $$
BEGIN
    IF parent_id = child_id THEN
        RETURN NEXT -1;
    ELSIF EXISTS (SELECT 1 FROM entitlement_hier WHERE parent = parent_id AND child = child_id) THEN
        RETURN NEXT -2;
    ELSIF EXISTS (SELECT 1 FROM entitlement_parents(parent_id, 0) a WHERE a = child_id) THEN
        RETURN NEXT -3;
    ELSE
        RETURN NEXT 0;
    END IF;
END;
$$ LANGUAGE plpgsql;

-- The next block of pending outbound events (state 0, no dispatcher yet), at most num_event, only
-- those waiting for at least sec_block seconds when sec_block is 0 or more, oldest first. The rule
-- engine's outbound workers then process them.
CREATE FUNCTION prc_event_out(num_event integer, sec_block integer) RETURNS SETOF bigint AS $$
    SELECT e.id FROM event_out e
    WHERE e.state = 0 AND e.dispatcher_id IS NULL
      AND (sec_block < 0 OR e.date_event <= now() - make_interval(secs => sec_block))
    ORDER BY e.id LIMIT num_event;
$$ LANGUAGE sql;
