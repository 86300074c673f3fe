-- Role constructor (ROLECONSTRUCTOR, roleconstructor/backend/rc.hiber.cfg.xml): its risk review requests
-- (aa_review) with the persons, entitlements and person-entitlement assignments they name, and the role
-- constructor's own persons, entitlements and applications. The certification risk campaign
-- (RiskCampaign) copies a request's assignments into a template and deletes the request.

CREATE SEQUENCE aa_person_seq;
CREATE TABLE aa_person (
    id bigint PRIMARY KEY DEFAULT nextval('aa_person_seq'),
    code text
);

CREATE SEQUENCE aa_application_seq;
CREATE TABLE aa_application (
    id bigint PRIMARY KEY DEFAULT nextval('aa_application_seq'),
    name text
);

CREATE SEQUENCE aa_entitlement_seq;
CREATE TABLE aa_entitlement (
    id bigint PRIMARY KEY DEFAULT nextval('aa_entitlement_seq'),
    name text,
    entitlement_type bigint,
    application bigint
);

CREATE SEQUENCE aa_review_seq;
CREATE TABLE aa_review (
    id bigint PRIMARY KEY DEFAULT nextval('aa_review_seq')
);

CREATE SEQUENCE aa_review_person_seq;
CREATE TABLE aa_review_person (
    id bigint PRIMARY KEY DEFAULT nextval('aa_review_person_seq'),
    review bigint,
    person bigint
);

CREATE SEQUENCE aa_review_entitlement_seq;
CREATE TABLE aa_review_entitlement (
    id bigint PRIMARY KEY DEFAULT nextval('aa_review_entitlement_seq'),
    review bigint,
    entitlement bigint
);

CREATE SEQUENCE aa_review_assignment_seq;
CREATE TABLE aa_review_assignment (
    id bigint PRIMARY KEY DEFAULT nextval('aa_review_assignment_seq'),
    review bigint,
    person bigint,
    entitlement bigint
);
