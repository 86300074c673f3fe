-- Access requests (com.norterix.ap RequestDirect, "accessprovisioning.RequestEJB"): one row a generated
-- request, with the permission that generated it, who asked and for whom; its id is the request's.
CREATE SEQUENCE access_request_seq;
CREATE TABLE access_request (
    id bigint PRIMARY KEY DEFAULT nextval('access_request_seq'),
    last_mod_user text,
    last_mod_time timestamp,
    permission text,
    applicant_userid text,
    beneficiary_userid text,
    attr9 text,
    notes text
);
