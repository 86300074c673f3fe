-- Job engine (com.jaldefen.job) and rule engine (com.jaldefen.ruleengine) tables.

-- Queued jobs: the engine (PollingJob) runs the pending rows (state 0) whose fixed date has come.
CREATE SEQUENCE job_seq;
CREATE TABLE job (
    id            BIGINT PRIMARY KEY DEFAULT nextval('job_seq'),
    name          VARCHAR(255),
    description   VARCHAR(1024),
    application   VARCHAR(255),
    ideas_application BIGINT,
    class_name    VARCHAR(512),
    state         BIGINT DEFAULT 0,
    runnable      BIGINT,
    dispatcher    BIGINT,
    cod_operation VARCHAR(255),
    operation     BIGINT,
    enqueue_time  TIMESTAMP,
    fixed_date    TIMESTAMP,
    start_time    TIMESTAMP,
    end_time      TIMESTAMP,
    progress      BIGINT,
    total         BIGINT,
    error         VARCHAR(2000),
    attr1         VARCHAR(1024),
    attr2         VARCHAR(1024),
    attr3         VARCHAR(1024),
    attr4         VARCHAR(1024),
    attr5         VARCHAR(1024)
);
CREATE INDEX job_state_idx ON job (state);

CREATE SEQUENCE job_param_seq;
CREATE TABLE job_param (
    id          BIGINT PRIMARY KEY DEFAULT nextval('job_param_seq'),
    job_id      BIGINT REFERENCES job (id) ON DELETE CASCADE,
    name        VARCHAR(255),
    value       VARCHAR(4000),
    description VARCHAR(1024)
);
CREATE INDEX job_param_job_idx ON job_param (job_id);

-- One row per lock name (SQLH.lock).
CREATE TABLE internal_lock (
    name          VARCHAR(255) PRIMARY KEY,
    last_mod_time TIMESTAMP
);

-- Rule flows: event types per rule class (FlowContext), flows, their rules per step (FlowType)
-- and their default parameters per group (GLOBAL, DEFAULT).
CREATE SEQUENCE flow_event_type_seq;
CREATE TABLE flow_event_type (
    id              BIGINT PRIMARY KEY DEFAULT nextval('flow_event_type_seq'),
    name            VARCHAR(255) NOT NULL,
    flow_context_id BIGINT NOT NULL
);

CREATE SEQUENCE flow_seq;
CREATE TABLE flow (
    id                 BIGINT PRIMARY KEY DEFAULT nextval('flow_seq'),
    name               VARCHAR(255) NOT NULL,
    description        VARCHAR(1024),
    flow_event_type_id BIGINT REFERENCES flow_event_type (id)
);

CREATE SEQUENCE flow_rule_seq;
CREATE TABLE flow_rule (
    id        BIGINT PRIMARY KEY DEFAULT nextval('flow_rule_seq'),
    flow_id   BIGINT REFERENCES flow (id) ON DELETE CASCADE,
    flow_type VARCHAR(20) NOT NULL,
    name      VARCHAR(255),
    rule_text TEXT,
    position  BIGINT
);

CREATE SEQUENCE flow_param_seq;
CREATE TABLE flow_param (
    id         BIGINT PRIMARY KEY DEFAULT nextval('flow_param_seq'),
    flow_id    BIGINT REFERENCES flow (id) ON DELETE CASCADE,
    group_name VARCHAR(50) NOT NULL,
    name       VARCHAR(255) NOT NULL,
    value      VARCHAR(4000)
);

CREATE SEQUENCE rule_workspace_seq;
CREATE TABLE rule_workspace (
    id          BIGINT PRIMARY KEY DEFAULT nextval('rule_workspace_seq'),
    name        VARCHAR(255),
    description VARCHAR(1024),
    flow_id     BIGINT REFERENCES flow (id)
);

-- The event types of the rule class SYSTEM (1), the one the event workers run in.
INSERT INTO flow_event_type (name, flow_context_id) VALUES
    ('EMPTY', 1), ('IN', 1), ('OUT', 1), ('INTERNAL', 1), ('TARGET', 1);

-- The users that the HR feed adds, changes or moves go into no review campaign unless a realm
-- configures one (the default flows otherwise look for a campaign template).
INSERT INTO flow (name, flow_event_type_id)
    SELECT f.name, t.id FROM flow_event_type t,
        (VALUES ('LIVEEVENTS_IN_USERADD'), ('LIVEEVENTS_IN_USERMODIFY'), ('LIVEEVENTS_IN_USERMOVE'),
            ('LIVEEVENTS_IN_USERREMOVE')) AS f (name)
    WHERE t.name = 'IN' AND t.flow_context_id = 1;
INSERT INTO flow_param (flow_id, group_name, name, value)
    SELECT id, 'GLOBAL', 'disableInsertionInCampaign', 'true' FROM flow
    WHERE name IN ('LIVEEVENTS_IN_USERADD', 'LIVEEVENTS_IN_USERMODIFY', 'LIVEEVENTS_IN_USERMOVE');
-- A user that the HR feed removes is deleted once, by the remove flow's physical deletion (its
-- first deletion off: a second one fails; its other way removes the master account, which fails).
INSERT INTO flow_param (flow_id, group_name, name, value)
    SELECT id, 'GLOBAL', p.name, 'true' FROM flow, (VALUES ('disableDeletion'), ('physicalDeletion')) AS p (name)
    WHERE flow.name = 'LIVEEVENTS_IN_USERREMOVE';

-- The HR feed that the rule engine reads (accessgovernancecore/backend/ruleengine.xml) and the
-- event manager writes (extTableMapping.xml): the user rows beside the profile manager's columns,
-- and the org unit rows. Numbers are NUMERIC, the type the readers turn into Long.
ALTER TABLE user_erc ADD COLUMN IF NOT EXISTS ou text;
ALTER TABLE user_erc ADD COLUMN IF NOT EXISTS ouname text;
ALTER TABLE user_erc ADD COLUMN IF NOT EXISTS email text;
ALTER TABLE user_erc ADD COLUMN IF NOT EXISTS disabled numeric;
ALTER TABLE user_erc ADD COLUMN IF NOT EXISTS processed text;

CREATE SEQUENCE organizational_unit_erc_seq;
CREATE TABLE organizational_unit_erc (
    id          BIGINT PRIMARY KEY DEFAULT nextval('organizational_unit_erc_seq'),
    ou          TEXT,
    name        TEXT,
    parent      TEXT,
    description TEXT
);

-- The HR feed's repository (id 1, the one the rule engine's UserErcDao and the hierarchy builders
-- read): DB_KEY names the person's attribute that keeps the feed row's ID, and the mapping of the
-- feed's columns: ID is the key (default option 1), a label "_X" fills the person's attribute X,
-- the other columns are the user's external data (CHANGED_ATTR, what a modify changed, comes from the
-- event's EXT_ATTR1 as ruleengine.xml says). Not enabled: the program reads the feed, the HR
-- system writes it. The realm's configuration reads the feed's columns (ConfigurationEJB.getAllUserData)
-- from DB_TABLENAME in DB_SCHEMA, with the queries of DB_QUERYFILE, on the program's connection.
INSERT INTO repository (id, state, last_mod_user, last_mod_time, enable, name)
    VALUES (1, 0, 'setup', now(), 0, 'USER_ERC');
SELECT setval('repository_seq', 1);
INSERT INTO repository_attribute (state, last_mod_user, last_mod_time, repository, name, value)
    SELECT 0, 'setup', now(), 1, a.name, a.value FROM (VALUES ('DB_KEY', 'USERERC'), ('DB_TABLENAME', 'USER_ERC'),
        ('DB_SCHEMA', 'PM'), ('DB_QUERYFILE', 'user_erc.xml'), ('CONNECTION', 'PM_CONNECTION')) AS a (name, value);
INSERT INTO externalmapping (state, last_mod_user, last_mod_time, repository, name, label, column_type, required, default_option, position, visible)
SELECT 0, 'setup', now(), 1, m.name, m.label, m.column_type, m.key, m.key, m.position, 1 FROM (VALUES
    ('ID', 'ID', 0, 1, 1), ('PM_CODE', '_CODE', 2, 0, 2), ('GIVEN_NAME', '_NAME', 2, 0, 3),
    ('SURNAME', '_SURNAME', 2, 0, 4), ('EMAIL', '_EMAIL', 2, 0, 5), ('OU', 'OU', 2, 0, 6),
    ('OUNAME', 'OUNAME', 2, 0, 7), ('CHANGED_ATTR', 'CHANGED_ATTR', 2, 0, 8)) AS m (name, label, column_type, key, position);

-- An account made for a user (a PWDMANAGEMENT row) goes to the rule engine's OUT side as an
-- ACCOUNT_CREATE event (LiveEvents.OUT_ACCOUNTCREATE, 8) for the target of its configuration,
-- 'NotDefined' when the configuration has none (as UserErcDao.checkAccount reads it).
CREATE FUNCTION event_out_account_create() RETURNS trigger AS $$
BEGIN
    INSERT INTO event_out (state, last_mod_user, last_mod_time, operation, person, user_erc, user_id,
            target, codice_operazione, erc_status, sync_status, priority, date_event, date_process)
    SELECT 0, NEW.last_mod_user, now(), 8, NEW.person, p.user_erc, NEW.code,
            COALESCE((SELECT t.value FROM target t WHERE t.pwdcfg = NEW.pwdcfg ORDER BY t.id LIMIT 1), 'NotDefined'),
            'ACCOUNT_CREATE', 0, 0, 0, now(), now()
    FROM person p WHERE p.id = NEW.person;
    RETURN NEW;
END;
$$ LANGUAGE plpgsql;
CREATE TRIGGER pwdmanagement_event_out AFTER INSERT ON pwdmanagement
    FOR EACH ROW EXECUTE FUNCTION event_out_account_create();
