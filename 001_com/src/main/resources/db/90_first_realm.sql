-- The first realm's rows (realm PM of realms.properties, schema pm), after every area's tables:
-- its CONFIGURATION settings, its language, its working SoD environment, the password configuration 1 that the login reads,
-- the applications with the functionality types and permissions that the EJBs' interceptors check
-- (AuthorizedApplicationsBy, AuthorizedBy "TYPE/NAME"), and one administrator holding them all:
-- user admin, password admin (stored as SecurityApiDAO checks it: {SHA-256} and the Base64 digest
-- of the account id followed by the password).

-- Settings of the realm (RealmSetting.initialize; Initializer; SecurityApiEJB; ConfigDAO.checkRefresh).
INSERT INTO configuration (state, last_mod_user, last_mod_time, name, value) VALUES
    (0, 'setup', now(), 'TOKEN_VALIDITY', '60'),              -- token life, minutes
    (0, 'setup', now(), 'CHECK_SECURITY', '1'),               -- sign and verify the tokens
    (0, 'setup', now(), 'LOG_LEVEL', '1'),                    -- 0 debug, 1 info, 2 warn, 3 error
    (0, 'setup', now(), 'SCHEDULER_ACCOUNTING_REPEAT', '60'), -- account timer, seconds (0: off)
    (0, 'setup', now(), 'SCHEDULER_ACCOUNTING_START', '0'),   -- 0: at once, else hh:mm
    (0, 'setup', now(), 'SCHEDULER_ACCOUNTING_RIGHE', '100'), -- account events a run writes
    (0, 'setup', now(), 'REFRESH', '0'),                      -- changed: the cfg timer reloads the settings
    (0, 'setup', now(), 'ONE_TIME_SETUP', '0'),               -- 0: insert the default challenges at start
    (0, 'setup', now(), 'TEMPLATE_SETUP', '0'),               -- 0: insert the default mail templates at start
    (0, 'setup', now(), 'LOGIN_UP', '1'),                     -- login with user and password
    (0, 'setup', now(), 'LOGIN_USERID', '1'),                 -- login with the user id alone (trusted callers)
    (0, 'setup', now(), 'LOGIN_SC', '1'),                     -- login with the user's DN (certificate, SSO; the IDEAS PDP)
    (0, 'setup', now(), 'LOGIN_USERATTR', '0'),
    (0, 'setup', now(), 'LOGIN_ACCOUNTCFG', '0'),
    (0, 'setup', now(), 'INTERNAL_AUTH', '1'),                -- passwords are checked here
    (0, 'setup', now(), 'DELEGHE_SEC_CONTEXT_ATTR', ''),
    (0, 'setup', now(), 'ENABLE_SCHEDULER', '0'),             -- 1: hierarchy work is queued as jobs
    (0, 'setup', now(), 'ENABLE_ROLE_POLICY', '0'),
    (0, 'setup', now(), 'ENABLE_EXTERNAL_SOD', '0'),
    (0, 'setup', now(), 'EXTERNAL_REST_SOD', ''),             -- the external SoD server's base URL (CheckRiskDAO: empty is unset)
    (0, 'setup', now(), 'EXTERNAL_JAVA_SOD', ''),             -- or the class implementing IExternalSoD
    (0, 'setup', now(), 'MAINTAIN_EMPTY_GROUP', '0'),
    (0, 'setup', now(), 'ACCOUNT_AUTOMATIC_MATCH', '0'),
    (0, 'setup', now(), 'DISABLE_DASHBOARD', '0'),
    (0, 'setup', now(), 'DISABLE_ARM_DASHBOARD', '0');

-- The active language (RealmSetting.getActiveLanguages: id 1 or status above 0).
INSERT INTO language (state, last_mod_user, last_mod_time, code, status) VALUES (0, 'setup', now(), 'en', 1);

-- The working environment of segregation of duties (RealmSetting.getRpdEnv: working = 1).
INSERT INTO environment (state, last_mod_user, last_mod_time, name, description, working)
    VALUES (0, 'setup', now(), 'Default', 'Working environment of the realm', 1);
-- It holds what EnvironmentDAO.insertEnvironment gives an environment made without copies: the domain
-- ALL, the risk types SoD and SA and the root task, each of id 1; the environment-scoped ids that the
-- DAOs draw from key_sequence_gen come after them.
INSERT INTO domain (environment, id, state, last_mod_user, last_mod_time, name, type)
    SELECT id, 1, 0, 'setup', now(), 'ALL', 0 FROM environment WHERE working = 1;
INSERT INTO risk_type (environment, id, state, last_mod_user, last_mod_time, name)
    SELECT e.id, t.id, 0, 'setup', now(), t.name FROM environment e, (VALUES (1, 'SoD'), (2, 'SA')) AS t(id, name) WHERE e.working = 1;
INSERT INTO task (environment, id, state, last_mod_user, last_mod_time, name, code)
    SELECT id, 1, 0, 'setup', now(), 'root', 'root' FROM environment WHERE working = 1;
SELECT setval('key_sequence_gen_seq', 1);

-- The password configuration of the realm's own users: id 1, its settings in pwdcfgcnt.
INSERT INTO pwdcfg (id, state, last_mod_user, last_mod_time, name, description, sync)
    VALUES (1, 0, 'setup', now(), 'IDEAS', 'Users of the realm', 0);
SELECT setval('pwdcfg_seq', 1);
INSERT INTO pwdcfgcnt (state, last_mod_user, last_mod_time, pwdcfg, name, value, description) VALUES
    (0, 'setup', now(), 1, 'ACCOUNT_CHECK', '0', '1: check failed logins, password life and inactivity'),
    (0, 'setup', now(), 1, 'PWDSERVICE_ENABLE', '0', '1: users must answer PWDSERVICE_NUM_CR challenges'),
    (0, 'setup', now(), 1, 'PWDSERVICE_NUM_CR', '0', 'challenges a user answers');
-- and the other settings that PwdCfgDAO writes for a new configuration, with its defaults.
INSERT INTO pwdcfgcnt (state, last_mod_user, last_mod_time, pwdcfg, name, value)
SELECT 0, 'setup', now(), 1, d.name, d.value FROM (VALUES
    ('ACCOUNT_CREATION_DISABLE', '0'),
    ('ACCOUNT_CREATION_FORCE_CHANGE_PWD', '0'),
    ('ACCOUNT_CREATION_CHECK_PWD', '0'),
    ('ACCOUNT_CREATION_ENCRYPTED_PWD', '0'),
    ('ENABLE_PWD_NULL', '1'), -- an account can be made without a password (the HR feed's users get theirs after)
    ('ACCOUNT_CREATION_USERID_POLICY', 'Ideas'),
    ('ACCOUNT_CREATION_FLOW_ENABLED', '0'),
    ('ACCOUNT_CREATION_FLOWID', ''),
    ('ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_ENABLE', '0'),
    ('ACCOUNT_SEND_EMAIL_ON_CHANGE_PASSWORD_TEMPLATE', 'Password Notification'),
    ('ACCOUNT_DISABLE_PERIOD', '0'),
    ('ACCOUNT_PWD_LIFE', '0'),
    ('ACCOUNT_PWD_VIOLATION', '0'),
    ('ACCOUNT_MAX_INACTIVE_PERIOD', '0'),
    ('ACCOUNT_PWD_EXPIRE_WARNING', '0'),
    ('ACCOUNT_PWD_EXPIRED_FORCE_CHANGE', '0'),
    ('PROPAGA_PWD', '0'),
    ('PROPAGA_PWD_ALG', 'INTERNAL'),
    ('ACCOUNT_EXPIRE_TIME', '0'),
    ('ACCOUNT_EXPIRED_BLOCK', '0'),
    ('ACCOUNT_EXPIRED_BLOCK_CODE', '0'),
    ('PWD_CHECK_BUILD', '0'),
    ('PWD_MIN_LENGTH', '0'),
    ('PWD_MAX_LENGTH', '0'),
    ('PWD_UPPER_CASE', '0'),
    ('PWD_LOWER_CASE', '0'),
    ('PWD_SPECIAL_CHAR', '0'),
    ('PWD_NUM_CHAR', '0'),
    ('PWD_CHECK_PD', '0'),
    ('PWD_EXTENDED_SPECIAL_CHAR', '0'),
    ('ACCOUNT_NO_LAST_N_PWD', '0'),
    ('PWD_DEFAULT', ''),
    ('PWD_SPECIAL_CHAR_ALLOWED', '11111111111111111111111111111111'),
    ('PWD_RULE_CHECK', '0'),
    ('PWD_RULE_NAME', ''),
    ('PWD_MAX_REPEATED_CHAR', '0'),
    ('PWD_REPEATED_CHAR_CASE_SENSITIVE', '0'),
    ('PWD_DICTIONARY', '0')) AS d(name, value);

-- The shared target (id 1) of the applications that name none (ApplicationDAO), on password configuration 1.
INSERT INTO target (id, state, last_mod_user, last_mod_time, name, pwdcfg) VALUES (1, 0, 'setup', now(), 'IDEAS', 1);
SELECT setval('target_seq', 1);

-- Applications (IdeasApplications).
INSERT INTO application (state, last_mod_user, last_mod_time, name, description, administrative, target)
SELECT 0, 'setup', now(), a, a, 1, 1 FROM unnest(ARRAY['ACCESSGOVERNANCECORE', 'ACCESSRISKCONTROLS',
    'ACCESSRISKCONTROLS4SAP', 'ACCESSREQUESTS', 'ACCESSCERTIFIER', 'ACCOUNTMATCHING', 'CONNECTORS',
    'CROSSREPORT', 'EASYONBOARDING', 'EMAILSERVICE', 'JOB', 'PROCESSDESIGNER', 'REPORTS',
    'ROLECONSTRUCTOR', 'SCHEDULER', 'SELFCARE']) AS a;

-- Functionality types and permissions of ACCESSGOVERNANCECORE, one a functionality that the
-- interceptors check (FEATURES also holds the names the older backend checks under AUTHORIZED_FUN).
INSERT INTO profile_type (state, last_mod_user, last_mod_time, application, name, description)
SELECT 0, 'setup', now(), (SELECT id FROM application WHERE name = 'ACCESSGOVERNANCECORE'), t, t
FROM unnest(ARRAY['FEATURES', 'ACCESSCERTIFIER', 'RPD', 'EASYONBOARDING', 'Connectors', 'ACCOUNTMATCHING']) AS t;

INSERT INTO entitlement (state, last_mod_user, last_mod_time, application, profile_type, int_type, name, description, auth, administrative, published)
SELECT 0, 'setup', now(), pt.application, pt.id, 1, f.name, f.name, '1111111111', 1, 1
FROM (VALUES
    ('FEATURES', 'CHANGE_USER_PWD'), ('FEATURES', 'FIND_APPLICATION'), ('FEATURES', 'FIND_ENTITLEMENT'),
    ('FEATURES', 'FIND_USER'), ('FEATURES', 'MODIFY_APPLICATION'), ('FEATURES', 'MODIFY_DELEGATED'),
    ('FEATURES', 'MODIFY_ENTITLEMENT'), ('FEATURES', 'MODIFY_ORGUNIT'), ('FEATURES', 'MODIFY_ORGUNIT_ENTITLEMENT'),
    ('FEATURES', 'MODIFY_ORGUNIT_RESOURCE'), ('FEATURES', 'MODIFY_PASSWORD'), ('FEATURES', 'MODIFY_REALM_SETTINGS'),
    ('FEATURES', 'MODIFY_RESOURCE'), ('FEATURES', 'MODIFY_ROLE_POLICY'), ('FEATURES', 'MODIFY_USER'),
    ('FEATURES', 'MODIFY_USER_ACCOUNT'), ('FEATURES', 'MODIFY_USER_ENTITLEMENT'), ('FEATURES', 'MODIFY_USER_RESOURCES'),
    ('FEATURES', 'MODIFY_USER_SERVICES'), ('FEATURES', 'FIND_ANALYSIS'), ('FEATURES', 'FIND_DELEGATED'),
    ('FEATURES', 'FIND_DOMAIN'), ('FEATURES', 'FIND_ITROLE'), ('FEATURES', 'FIND_ITROLE_PROFILE'),
    ('FEATURES', 'FIND_JOBROLE'), ('FEATURES', 'FIND_JOBROLE_ITROLE'), ('FEATURES', 'FIND_ORGUNIT'),
    ('FEATURES', 'FIND_ORGUNIT_JOBROLE'), ('FEATURES', 'FIND_PROFILE'), ('FEATURES', 'FIND_REPORT'),
    ('FEATURES', 'FIND_ROLE_POLICY'), ('FEATURES', 'FIND_TASK'), ('FEATURES', 'FIND_USER_JOBROLE'),
    ('FEATURES', 'FIND_USER_RESOURCES'), ('FEATURES', 'MODIFY_ITROLE'), ('FEATURES', 'MODIFY_ITROLE_PROFILE'),
    ('FEATURES', 'MODIFY_JOBROLE'), ('FEATURES', 'MODIFY_JOBROLE_ITROLE'), ('FEATURES', 'MODIFY_TASK'),
    ('FEATURES', 'REPORT'),
    ('ACCESSCERTIFIER', 'FIND_CAMPAIGNMANAGER'), ('ACCESSCERTIFIER', 'REVIEWER_ACCOUNT'),
    ('ACCESSCERTIFIER', 'REVIEWER_ENTITLEMENT'), ('ACCESSCERTIFIER', 'REVIEWER_OU_ENTITLEMENT'),
    ('ACCESSCERTIFIER', 'REVIEWER_PERSON_ENTITLEMENT'), ('ACCESSCERTIFIER', 'REVIEWER_PERSON_REMEDIATION'),
    ('ACCESSCERTIFIER', 'SUPERVISOR_ACCOUNT'), ('ACCESSCERTIFIER', 'SUPERVISOR_ENTITLEMENT'),
    ('ACCESSCERTIFIER', 'SUPERVISOR_OU_ENTITLEMENT'), ('ACCESSCERTIFIER', 'SUPERVISOR_PERSON_ENTITLEMENT'),
    ('ACCESSCERTIFIER', 'SUPERVISOR_PERSON_REMEDIATION'),
    ('RPD', 'FIND_ANALYSIS'), ('RPD', 'FIND_REPORT'), ('RPD', 'FIND_TASK'), ('RPD', 'MODIFY_ANALYSIS'),
    ('RPD', 'MODIFY_DOMAIN'), ('RPD', 'MODIFY_ENVIRONMENT'), ('RPD', 'MODIFY_TASK'),
    ('EASYONBOARDING', 'FIND_ONBOARDING'), ('EASYONBOARDING', 'MODIFY_ONBOARDING'),
    ('Connectors', 'MODIFY_CONNECTOR'), ('ACCOUNTMATCHING', 'MODIFY_ACCOUNT')) AS f(type, name)
JOIN profile_type pt ON pt.name = f.type;
-- and one of ACCESSRISKCONTROLS, which the SoD services (REST arc/sod) need in the token.
INSERT INTO profile_type (state, last_mod_user, last_mod_time, application, name, description)
SELECT 0, 'setup', now(), id, 'RPD', 'RPD' FROM application WHERE name = 'ACCESSRISKCONTROLS';
INSERT INTO entitlement (state, last_mod_user, last_mod_time, application, profile_type, int_type, name, description, auth, administrative, published)
SELECT 0, 'setup', now(), application, id, 1, 'FIND_ANALYSIS', 'FIND_ANALYSIS', '1111111111', 1, 1
FROM profile_type WHERE name = 'RPD' AND application = (SELECT id FROM application WHERE name = 'ACCESSRISKCONTROLS');

-- The administrators' role, holding every permission above (entitlement_flat_hier: role to permission).
INSERT INTO entitlement (state, last_mod_user, last_mod_time, application, int_type, name, description, administrative, published)
SELECT 0, 'setup', now(), id, 3, 'ADMINISTRATOR', 'Administrator of the realm', 1, 1
FROM application WHERE name = 'ACCESSGOVERNANCECORE';
INSERT INTO entitlement_flat_hier (state, last_mod_user, last_mod_time, parent, parent_application, parent_type, child, child_application, child_int_type, lvl)
SELECT 0, 'setup', now(), r.id, r.application, 3, p.id, p.application, 1, 1
FROM entitlement r JOIN entitlement p ON p.int_type = 1
WHERE r.name = 'ADMINISTRATOR' AND r.int_type = 3;

-- The hierarchy of the org units (id 1, as OrgUnitDAO names it; manual, a full hierarchy), its root
-- org unit and the administrator in it, with the role and the password account.
INSERT INTO hierarchy (id, state, last_mod_user, last_mod_time, name, description, conf_type, type)
    VALUES (1, 0, 'setup', now(), 'Organizational units', 'Hierarchy of the org units', 2, 2);
SELECT setval('hierarchy_seq', 1);
INSERT INTO organizational_unit (state, last_mod_user, last_mod_time, code, name, description, hierarchy)
    VALUES (0, 'setup', now(), 'ROOT', 'Root', 'Root of the org units', 1);
INSERT INTO person (state, last_mod_user, last_mod_time, code, name, surname, description, organizational_unit)
SELECT 0, 'setup', now(), 'admin', 'System', 'Administrator', 'Administrator of the realm', id
FROM organizational_unit WHERE code = 'ROOT';
INSERT INTO employment (state, last_mod_user, last_mod_time, person, entitlement, start_date, creation_date, creation_user)
SELECT 0, 'setup', now(), p.id, r.id, now(), now(), 'setup'
FROM person p, entitlement r WHERE p.code = 'admin' AND r.name = 'ADMINISTRATOR' AND r.int_type = 3;
INSERT INTO pwdmanagement (state, last_mod_user, last_mod_time, code, person, pwdcfg, disabled, forcechangepwd,
    numberloginerror, pwdlife, lastchangepwd, name, surname, is_default)
SELECT 0, 'setup', now(), p.code, p.id, 1, 0, 0, 0, 0, now(), p.name, p.surname, 1 FROM person p WHERE p.code = 'admin';
UPDATE pwdmanagement SET password = '{SHA-256}' || encode(sha256(convert_to(id || 'admin', 'UTF8')), 'base64')
WHERE code = 'admin' AND pwdcfg = 1;

-- The administrator's DN, with which the IDEAS PDP and the IDEAS authorisation queries log in
-- (SecurityApiEJB.loginDN, LOGIN_SC).
UPDATE person SET dn = 'CN=admin' WHERE code = 'admin';

-- The campaign jobs (reviewer calculators, notifications, redirects) look the reviewer and supervisor
-- permissions up under the AccessCertifier application.
INSERT INTO profile_type (state, last_mod_user, last_mod_time, application, name, description)
SELECT 0, 'setup', now(), id, 'ACCESSCERTIFIER', 'ACCESSCERTIFIER' FROM application WHERE name = 'ACCESSCERTIFIER';
INSERT INTO entitlement (state, last_mod_user, last_mod_time, application, profile_type, int_type, name, description, auth, administrative, published)
SELECT 0, 'setup', now(), pt.application, pt.id, 1, n, n, '1111111111', 1, 1
FROM profile_type pt, unnest(ARRAY['REVIEWER_ACCOUNT', 'REVIEWER_ENTITLEMENT', 'REVIEWER_OU_ENTITLEMENT',
    'REVIEWER_PERSON_ENTITLEMENT', 'REVIEWER_PERSON_REMEDIATION', 'SUPERVISOR_ACCOUNT', 'SUPERVISOR_ENTITLEMENT',
    'SUPERVISOR_OU_ENTITLEMENT', 'SUPERVISOR_PERSON_ENTITLEMENT', 'SUPERVISOR_PERSON_REMEDIATION']) AS n
WHERE pt.application = (SELECT id FROM application WHERE name = 'ACCESSCERTIFIER');
