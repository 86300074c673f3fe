-- Mail templates (com.norterix.email.backend.dao.EmailTemplateDAO): one row a template; its subject,
-- body and SMS text per language are I18N_MESSAGE rows of the codes EMAIL_TEMPLATE.<id>.SUBJECT,
-- .BODY and .SMS.
CREATE SEQUENCE email_template_seq;
CREATE TABLE email_template (
    id bigint PRIMARY KEY DEFAULT nextval('email_template_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text UNIQUE,
    description text,
    type bigint,
    enable_sms bigint
);
