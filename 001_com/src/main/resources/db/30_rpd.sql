-- Segregation of duties and risk (rpd, 001_com): environments, tasks (activities) and their profiles,
-- domains, risks and their tasks, incompatibilities, remediations, the analysis rows of users, entitlements
-- and organizational units, and the functions behind the named *_SP queries of RiskQueries
-- (accessgovernancecore/backend/rpd.queries.xml). Ids of environment-scoped rows come from key_sequence_gen.
-- The task hierarchy is read with connectby (tablefunc), which wants the task's id and parent as numeric(16).

CREATE EXTENSION IF NOT EXISTS tablefunc;

CREATE SEQUENCE environment_seq;
CREATE TABLE environment (
    id bigint PRIMARY KEY DEFAULT nextval('environment_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    description text,
    working bigint
);

CREATE SEQUENCE key_sequence_gen_seq;
CREATE TABLE key_sequence_gen (
    id bigint PRIMARY KEY DEFAULT nextval('key_sequence_gen_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp
);

CREATE TABLE domain (
    environment bigint,
    id bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    description text,
    id_operation text,
    progress bigint,
    note text,
    long_description text,
    last_calc_user text,
    last_calc_time timestamp,
    type integer,
    PRIMARY KEY (environment, id)
);

CREATE TABLE domain_profile (
    environment bigint,
    domain bigint,
    profile bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    PRIMARY KEY (environment, domain, profile)
);

CREATE TABLE domain_remediation (
    environment bigint,
    domain bigint,
    remediation bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    PRIMARY KEY (environment, domain, remediation)
);

CREATE TABLE domain_task (
    environment bigint,
    domain bigint,
    task bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    n_profile bigint,
    threshold bigint,
    percent bigint,
    PRIMARY KEY (environment, domain, task)
);

CREATE TABLE entitlement_incomp (
    environment bigint,
    entitlement bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    high integer,
    medium integer,
    low integer,
    comp_time bigint,
    high2 integer,
    medium2 integer,
    low2 integer,
    PRIMARY KEY (environment, entitlement)
);

CREATE TABLE hierarchy_incomp (
    environment bigint,
    group_id bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    high integer,
    medium integer,
    low integer,
    comp_time bigint,
    hierarchy bigint,
    PRIMARY KEY (environment, group_id)
);

CREATE TABLE person_incomp (
    environment bigint,
    person bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    high integer,
    medium integer,
    low integer,
    comp_time bigint,
    over_remediated bigint,
    remediated bigint,
    under_remediated bigint,
    PRIMARY KEY (environment, person)
);

CREATE SEQUENCE person_remediation_seq;
CREATE TABLE person_remediation (
    id bigint PRIMARY KEY DEFAULT nextval('person_remediation_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    creation_user text,
    creation_date timestamp,
    last_cert_time timestamp,
    person bigint,
    remediation bigint
);

CREATE SEQUENCE profile_group_seq;
CREATE TABLE profile_group (
    id bigint PRIMARY KEY DEFAULT nextval('profile_group_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    type bigint,
    condition bigint,
    parent bigint,
    root bigint,
    value text,
    profile bigint,
    attribute bigint
);

CREATE SEQUENCE remediation_seq;
CREATE TABLE remediation (
    id bigint PRIMARY KEY DEFAULT nextval('remediation_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    code text,
    name text,
    description text,
    creation_user text,
    creation_date timestamp
);

CREATE SEQUENCE remediation_property_seq;
CREATE TABLE remediation_property (
    id bigint PRIMARY KEY DEFAULT nextval('remediation_property_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    inheritable bigint,
    value text,
    remediation bigint,
    property_key bigint
);

CREATE SEQUENCE request_seq;
CREATE TABLE request (
    id bigint PRIMARY KEY DEFAULT nextval('request_seq'),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    description text,
    class_name text,
    operation bigint,
    total bigint,
    progress bigint,
    run_state integer,
    error text,
    userid text,
    enqueue_time timestamp,
    start_time timestamp,
    end_time timestamp,
    environment bigint
);

CREATE TABLE risk_remediation (
    environment bigint,
    risk bigint,
    remediation bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    PRIMARY KEY (environment, risk, remediation)
);

CREATE TABLE task (
    environment bigint,
    id numeric(16),
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    code text,
    description text,
    parent numeric(16),
    path text,
    profile_task bigint,
    attr1 text,
    attr2 text,
    attr3 text,
    attr4 text,
    attr5 text,
    owner_code text,
    creation_date timestamp,
    person bigint,
    PRIMARY KEY (environment, id)
);

CREATE TABLE task_entitlement (
    environment bigint,
    task bigint,
    entitlement bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    direct_assignment bigint,
    task_child bigint,
    entitlement_child bigint,
    PRIMARY KEY (environment, task, entitlement)
);

CREATE TABLE task_group (
    environment bigint,
    task bigint,
    group_id bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    comp_time bigint,
    hierarchy bigint,
    PRIMARY KEY (environment, task, group_id)
);

CREATE TABLE task_incomp (
    environment bigint,
    id bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    incomp_level bigint,
    description text,
    note text,
    task bigint,
    task_incomp bigint,
    PRIMARY KEY (environment, id)
);

CREATE TABLE task_incomp_all (
    environment bigint,
    task1 bigint,
    task2 bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    task_incomp bigint,
    PRIMARY KEY (environment, task1, task2)
);

CREATE TABLE task_incomp_remediation (
    environment bigint,
    task_incomp bigint,
    remediation bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    PRIMARY KEY (environment, task_incomp, remediation)
);

CREATE TABLE task_person (
    environment bigint,
    task bigint,
    person bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    comp_time bigint,
    PRIMARY KEY (environment, task, person)
);

-- The task hierarchy of an environment, each task with its descendants (role statistics read it).
CREATE TABLE task_flat_hier (
    environment bigint,
    parent bigint,
    child bigint,
    PRIMARY KEY (environment, parent, child)
);

CREATE TABLE task_profile (
    environment bigint,
    task bigint,
    profile bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    internal_modifier bigint,
    task_percentage bigint,
    flag_incomp bigint,
    flag_changes bigint,
    grouping bigint,
    PRIMARY KEY (environment, task, profile)
);

CREATE TABLE task_property (
    environment bigint,
    id bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    task bigint,
    name text,
    value text,
    PRIMARY KEY (environment, id)
);

CREATE SEQUENCE person_risk_seq;
CREATE TABLE person_risk (
    id bigint PRIMARY KEY DEFAULT nextval('person_risk_seq'),
    environment bigint,
    person bigint,
    risk bigint,
    remediation bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp
);

CREATE TABLE risk (
    environment bigint,
    id bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    description text,
    value text,
    risk_level bigint,
    risk_type bigint,
    impact text,
    likelihood text,
    tolerance text,
    trend text,
    accept_rational text,
    owner_code text,
    creation_user text,
    creation_date timestamp,
    scope_visibility bigint,
    person bigint,
    PRIMARY KEY (environment, id)
);

CREATE TABLE risk_task (
    environment bigint,
    risk bigint,
    task bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    hier bigint,
    PRIMARY KEY (environment, risk, task)
);

CREATE TABLE risk_type (
    environment bigint,
    id bigint,
    state bigint,
    last_mod_user text,
    last_mod_time timestamp,
    name text,
    PRIMARY KEY (environment, id)
);

-- The working set of a risk check, tmp_rpd2_join: the permissions (profile) an entity holds through an
-- entitlement (entity), with the domains and tasks of the profile. The program's connections make it a
-- temporary table of their own (PostgreCustomQuery.createTempTable, numeric columns, read here as
-- bigint); elsewhere this view gives each database session its own rows (pid) of rpd2_join_session.
CREATE TABLE rpd2_join_session (
    pid integer NOT NULL DEFAULT pg_backend_pid(),
    entity bigint,
    profile bigint,
    domain bigint,
    task bigint
);
CREATE INDEX rpd2_join_session_pid ON rpd2_join_session (pid);
CREATE VIEW tmp_rpd2_join AS
    SELECT entity, profile, domain, task FROM rpd2_join_session WHERE pid = pg_backend_pid();

-- An entitlement and the entitlements below it (only the direct children when first_level is 1).
CREATE FUNCTION rpd_entitlement_tree(entitlement_id bigint, first_level bigint) RETURNS SETOF bigint AS $$
    WITH RECURSIVE tree(id, depth) AS (
        SELECT entitlement_id, 0
        UNION
        SELECT h.child, t.depth + 1 FROM entitlement_hier h JOIN tree t ON h.parent = t.id
        WHERE h.child IS NOT NULL AND (coalesce(first_level, 0) <> 1 OR t.depth = 0) AND t.depth < 50
    )
    SELECT DISTINCT id FROM tree;
$$ LANGUAGE sql STABLE;

-- Adds to the working set what holding an entitlement gives: each profile of its tree, in each domain
-- and task of the environment that contains the profile.
CREATE FUNCTION rpd_fill(entity_id bigint, environment_id bigint, first_level bigint) RETURNS void AS $$
    INSERT INTO tmp_rpd2_join (entity, profile, domain, task)
    SELECT DISTINCT entity_id, p.id, dp.domain, tp.task
    FROM rpd_entitlement_tree(entity_id, first_level) AS p(id)
    LEFT JOIN domain_profile dp ON dp.environment = environment_id AND dp.profile = p.id
    LEFT JOIN task_profile tp ON tp.environment = environment_id AND tp.profile = p.id;
$$ LANGUAGE sql;

CREATE FUNCTION rpd_domains() RETURNS SETOF bigint AS $$
    SELECT DISTINCT domain::bigint FROM tmp_rpd2_join WHERE domain IS NOT NULL ORDER BY 1;
$$ LANGUAGE sql STABLE;

-- The entitlements a user holds: assigned to the user, held on the user's accounts, or assigned to an
-- organizational unit the user belongs to.
CREATE FUNCTION rpd_user_entitlements(user_id bigint) RETURNS SETOF bigint AS $$
    SELECT entitlement FROM employment WHERE person = user_id AND entitlement IS NOT NULL
    UNION
    SELECT entitlement FROM person_profile WHERE person = user_id AND entitlement IS NOT NULL
    UNION
    SELECT ju.entitlement FROM job_unit ju JOIN group_person gp ON gp.organizational_unit = ju.organizational_unit
    WHERE gp.person = user_id AND ju.entitlement IS NOT NULL;
$$ LANGUAGE sql STABLE;

-- init_risk_*: the working set of a user, an organizational unit or an entitlement; returns its domains.
CREATE FUNCTION init_risk_user(user_id bigint, environment_id bigint) RETURNS SETOF bigint AS $$
BEGIN
    DELETE FROM tmp_rpd2_join;
    PERFORM rpd_fill(e, environment_id, 0) FROM rpd_user_entitlements(user_id) AS e;
    RETURN QUERY SELECT * FROM rpd_domains();
END;
$$ LANGUAGE plpgsql;

-- As init_risk_user, with the user's own assignments limited to those changed since the given time.
CREATE FUNCTION init_risk_user_by_emp(user_id bigint, environment_id bigint, emp_last_mod_time text) RETURNS SETOF bigint AS $$
BEGIN
    DELETE FROM tmp_rpd2_join;
    PERFORM rpd_fill(e, environment_id, 0) FROM (
        SELECT entitlement FROM employment WHERE person = user_id AND entitlement IS NOT NULL
            AND (emp_last_mod_time IS NULL OR last_mod_time >= cast(emp_last_mod_time AS timestamp))
        UNION
        SELECT ju.entitlement FROM job_unit ju JOIN group_person gp ON gp.organizational_unit = ju.organizational_unit
        WHERE gp.person = user_id AND ju.entitlement IS NOT NULL) AS a(e);
    RETURN QUERY SELECT * FROM rpd_domains();
END;
$$ LANGUAGE plpgsql;

CREATE FUNCTION init_risk_ou(ou_id bigint, environment_id bigint) RETURNS SETOF bigint AS $$
BEGIN
    DELETE FROM tmp_rpd2_join;
    PERFORM rpd_fill(entitlement, environment_id, 0) FROM job_unit
    WHERE organizational_unit = ou_id AND entitlement IS NOT NULL;
    RETURN QUERY SELECT * FROM rpd_domains();
END;
$$ LANGUAGE plpgsql;

CREATE FUNCTION init_risk_entitlement(entitlement_id bigint, environment_id bigint, first_level bigint) RETURNS SETOF bigint AS $$
BEGIN
    DELETE FROM tmp_rpd2_join;
    PERFORM rpd_fill(entitlement_id, environment_id, first_level);
    RETURN QUERY SELECT * FROM rpd_domains();
END;
$$ LANGUAGE plpgsql;

-- What-if: adds (add_rem_ent 0) or removes (1) an entitlement in the working set; returns the domains
-- it touches. The entity type travels untyped when the caller has none.
CREATE FUNCTION add_rem_risk_entitlement(environment_id bigint, entitlement_id bigint, ou_id bigint,
        entity_type anyelement, assignment_type bigint, add_rem_ent bigint) RETURNS SETOF bigint AS $$
BEGIN
    IF add_rem_ent = 1 THEN
        RETURN QUERY SELECT DISTINCT j.domain::bigint FROM tmp_rpd2_join j WHERE j.entity = entitlement_id AND j.domain IS NOT NULL;
        DELETE FROM tmp_rpd2_join WHERE entity = entitlement_id;
    ELSE
        PERFORM rpd_fill(entitlement_id, environment_id, 0);
        RETURN QUERY SELECT DISTINCT j.domain::bigint FROM tmp_rpd2_join j WHERE j.entity = entitlement_id AND j.domain IS NOT NULL;
    END IF;
END;
$$ LANGUAGE plpgsql;

-- Whether the permissions of the working set satisfy a node of a profile group tree: a permission node
-- (type 3) when the permission is held, a group or root (types 4, 5) when its children are satisfied,
-- all of them (condition other than 0) or any (condition 0).
CREATE FUNCTION rpd_profile_group_holds(node_id bigint) RETURNS boolean AS $$
DECLARE
    node profile_group%ROWTYPE;
    child_ok boolean;
    n_children integer := 0;
    n_ok integer := 0;
    c bigint;
BEGIN
    SELECT * INTO node FROM profile_group WHERE id = node_id;
    IF node.type = 3 THEN
        RETURN EXISTS (SELECT 1 FROM tmp_rpd2_join WHERE profile = node.profile);
    END IF;
    FOR c IN SELECT id FROM profile_group WHERE parent = node_id AND id <> node_id AND type IN (3, 4) LOOP
        n_children := n_children + 1;
        child_ok := rpd_profile_group_holds(c);
        IF child_ok THEN
            n_ok := n_ok + 1;
        END IF;
    END LOOP;
    IF n_children = 0 THEN
        RETURN false;
    END IF;
    IF coalesce(node.condition, 0) = 0 THEN
        RETURN n_ok > 0;
    END IF;
    RETURN n_ok = n_children;
END;
$$ LANGUAGE plpgsql STABLE;

-- A profile group root whose tree the working set satisfies gives its own profile (the one its tasks
-- hold): adds it and returns the domains of the whole working set.
CREATE FUNCTION calc_profile_group(environment_id bigint, user_id bigint) RETURNS SETOF bigint AS $$
BEGIN
    DELETE FROM tmp_rpd2_join s USING profile_group pg
        WHERE pg.type = 5 AND s.entity = pg.profile AND s.profile = pg.profile;
    INSERT INTO tmp_rpd2_join (entity, profile, domain, task)
    SELECT DISTINCT pg.profile, pg.profile, dp.domain, tp.task
    FROM profile_group pg
    LEFT JOIN domain_profile dp ON dp.environment = environment_id AND dp.profile = pg.profile
    LEFT JOIN task_profile tp ON tp.environment = environment_id AND tp.profile = pg.profile
    WHERE pg.type = 5 AND pg.profile IS NOT NULL AND rpd_profile_group_holds(pg.id);
    RETURN QUERY SELECT * FROM rpd_domains();
END;
$$ LANGUAGE plpgsql;

-- A task and, for a risk task marked hier = 1, the tasks below it.
CREATE FUNCTION rpd_task_tree(environment_id bigint, task_id bigint, hier bigint) RETURNS SETOF bigint AS $$
    WITH RECURSIVE tree(id, depth) AS (
        SELECT task_id, 0
        UNION
        SELECT t.id::bigint, tr.depth + 1 FROM task t JOIN tree tr ON t.parent = tr.id
        WHERE t.environment = environment_id AND coalesce(hier, 0) = 1 AND t.id <> tr.id AND tr.depth < 50
    )
    SELECT DISTINCT id FROM tree;
$$ LANGUAGE sql STABLE;

-- The risks of the environment (all types when risk_type is 0) raised in a domain by the working set:
-- a risk is raised when every task of the risk is held there. Rows: domain, risk, risk level.
CREATE FUNCTION check_risk(domain_id bigint, environment_id bigint, type_id bigint)
        RETURNS TABLE (domain bigint, risk bigint, risk_level bigint) AS $$
    SELECT domain_id, r.id, r.risk_level FROM risk r
    WHERE r.environment = environment_id
      AND (coalesce(type_id, 0) = 0 OR r.risk_type = type_id)
      AND EXISTS (SELECT 1 FROM risk_task rt WHERE rt.environment = environment_id AND rt.risk = r.id)
      AND NOT EXISTS (
          SELECT 1 FROM risk_task rt WHERE rt.environment = environment_id AND rt.risk = r.id
          AND NOT EXISTS (SELECT 1 FROM tmp_rpd2_join j WHERE j.domain = domain_id
                          AND j.task IN (SELECT * FROM rpd_task_tree(environment_id, rt.task, rt.hier))))
    ORDER BY r.id;
$$ LANGUAGE sql STABLE;

-- As check_risk, keeping only the risks of the highest level raised in the domain.
CREATE FUNCTION check_risk_level(domain_id bigint, environment_id bigint, type_id bigint)
        RETURNS TABLE (domain bigint, risk bigint, risk_level bigint) AS $$
    SELECT c.domain, c.risk, c.risk_level FROM check_risk(domain_id, environment_id, type_id) c
    WHERE c.risk_level = (SELECT max(m.risk_level) FROM check_risk(domain_id, environment_id, type_id) m);
$$ LANGUAGE sql STABLE;

-- Why a task of a raised risk is held in a domain: rows task, profile, entitlement that gives it.
CREATE FUNCTION get_ent_risk_detail(domain_id bigint, environment_id bigint, risk_id bigint, risk_task_id bigint)
        RETURNS TABLE (task bigint, profile bigint, entity bigint) AS $$
    SELECT DISTINCT j.task::bigint, j.profile::bigint, j.entity::bigint FROM tmp_rpd2_join j
    WHERE j.domain = domain_id
      AND j.task IN (SELECT * FROM rpd_task_tree(environment_id, risk_task_id,
              (SELECT max(rt.hier) FROM risk_task rt WHERE rt.environment = environment_id
               AND rt.risk = risk_id AND rt.task = risk_task_id)))
    ORDER BY 1, 3, 2;
$$ LANGUAGE sql STABLE;

-- The path of each task of the environment from the root (/1/4/9), and task_flat_hier: each task
-- with itself and its descendants; returns the tasks.
CREATE FUNCTION task_flat_hier_calc(environment_id bigint) RETURNS SETOF bigint AS $$
BEGIN
    WITH RECURSIVE tree(id, path, depth) AS (
        SELECT t.id, '/' || t.id, 0 FROM task t
        WHERE t.environment = environment_id AND (t.parent IS NULL OR t.parent = t.id
              OR NOT EXISTS (SELECT 1 FROM task p WHERE p.environment = environment_id AND p.id = t.parent))
        UNION ALL
        SELECT t.id, tr.path || '/' || t.id, tr.depth + 1 FROM task t JOIN tree tr ON t.parent = tr.id
        WHERE t.environment = environment_id AND t.id <> tr.id AND tr.depth < 50
    )
    UPDATE task t SET path = tree.path FROM tree WHERE t.environment = environment_id AND t.id = tree.id;
    DELETE FROM task_flat_hier WHERE environment = environment_id;
    INSERT INTO task_flat_hier (environment, parent, child)
    SELECT DISTINCT environment_id, a.id, d.id FROM task a JOIN task d
        ON d.environment = a.environment AND (d.path = a.path OR d.path LIKE a.path || '/%')
    WHERE a.environment = environment_id;
    RETURN QUERY SELECT id::bigint FROM task WHERE environment = environment_id ORDER BY id;
END;
$$ LANGUAGE plpgsql;

-- The tasks of each domain: a task belongs to a domain with as many of its profiles as the domain
-- holds (n_profile, percent of the task's profiles); returns the domains.
CREATE FUNCTION calculate_domain_task(environment_id bigint) RETURNS SETOF bigint AS $$
BEGIN
    DELETE FROM domain_task WHERE environment = environment_id;
    INSERT INTO domain_task (environment, domain, task, n_profile, percent)
    SELECT environment_id, dp.domain, tp.task, count(DISTINCT tp.profile),
           100 * count(DISTINCT tp.profile) / (SELECT count(*) FROM task_profile a
                                               WHERE a.environment = environment_id AND a.task = tp.task)
    FROM domain_profile dp JOIN task_profile tp ON tp.environment = dp.environment AND tp.profile = dp.profile
    WHERE dp.environment = environment_id
    GROUP BY dp.domain, tp.task;
    RETURN QUERY SELECT id FROM domain WHERE environment = environment_id ORDER BY id;
END;
$$ LANGUAGE plpgsql;

-- align_*_incomp: one analysis row per user, entitlement or organizational unit of the environment;
-- returns the entities to analyse.
CREATE FUNCTION align_person_incomp(environment_id bigint, mod_time timestamp) RETURNS SETOF bigint AS $$
BEGIN
    INSERT INTO person_incomp (environment, person, high, medium, low, comp_time)
    SELECT environment_id, p.id, 0, 0, 0, 0 FROM person p
    WHERE NOT EXISTS (SELECT 1 FROM person_incomp i WHERE i.environment = environment_id AND i.person = p.id);
    DELETE FROM person_incomp i WHERE i.environment = environment_id
        AND NOT EXISTS (SELECT 1 FROM person p WHERE p.id = i.person);
    RETURN QUERY SELECT person FROM person_incomp WHERE environment = environment_id ORDER BY person;
END;
$$ LANGUAGE plpgsql;

CREATE FUNCTION align_entitlement_incomp(environment_id bigint, mod_time timestamp) RETURNS SETOF bigint AS $$
BEGIN
    INSERT INTO entitlement_incomp (environment, entitlement, high, medium, low, comp_time)
    SELECT environment_id, e.id, 0, 0, 0, 0 FROM entitlement e
    WHERE NOT EXISTS (SELECT 1 FROM entitlement_incomp i WHERE i.environment = environment_id AND i.entitlement = e.id);
    DELETE FROM entitlement_incomp i WHERE i.environment = environment_id
        AND NOT EXISTS (SELECT 1 FROM entitlement e WHERE e.id = i.entitlement);
    RETURN QUERY SELECT entitlement FROM entitlement_incomp WHERE environment = environment_id ORDER BY entitlement;
END;
$$ LANGUAGE plpgsql;

CREATE FUNCTION align_ou_incomp(environment_id bigint, mod_time timestamp) RETURNS SETOF bigint AS $$
BEGIN
    INSERT INTO hierarchy_incomp (environment, group_id, hierarchy, high, medium, low, comp_time)
    SELECT environment_id, g.id, g.hierarchy, 0, 0, 0, 0 FROM organizational_unit g
    WHERE NOT EXISTS (SELECT 1 FROM hierarchy_incomp i WHERE i.environment = environment_id AND i.group_id = g.id);
    DELETE FROM hierarchy_incomp i WHERE i.environment = environment_id
        AND NOT EXISTS (SELECT 1 FROM organizational_unit g WHERE g.id = i.group_id);
    RETURN QUERY SELECT group_id FROM hierarchy_incomp WHERE environment = environment_id ORDER BY group_id;
END;
$$ LANGUAGE plpgsql;

-- The entities that hold a task (0 entitlements, 1 organizational units, 2 users): those whose
-- entitlements give one of the task's profiles.
CREATE FUNCTION init_task(task_id bigint, environment_id bigint, entity_type bigint) RETURNS SETOF bigint AS $$
    WITH holders AS (
        SELECT e.id FROM entitlement e
        WHERE EXISTS (SELECT 1 FROM task_profile tp WHERE tp.environment = environment_id AND tp.task = task_id
                      AND tp.profile IN (SELECT * FROM rpd_entitlement_tree(e.id, 0)))
    )
    SELECT id FROM holders WHERE entity_type = 0
    UNION
    SELECT ju.organizational_unit FROM job_unit ju WHERE entity_type = 1 AND ju.entitlement IN (SELECT id FROM holders)
    UNION
    SELECT p FROM (
        SELECT person FROM employment WHERE entitlement IN (SELECT id FROM holders)
        UNION SELECT person FROM person_profile WHERE entitlement IN (SELECT id FROM holders)
        UNION SELECT gp.person FROM group_person gp JOIN job_unit ju ON ju.organizational_unit = gp.organizational_unit
              WHERE ju.entitlement IN (SELECT id FROM holders)) AS u(p)
    WHERE entity_type = 2 AND p IS NOT NULL
    ORDER BY 1;
$$ LANGUAGE sql STABLE;

-- Copies the subtree of a profile group node under another node of another tree (its root and parent);
-- returns the new nodes.
CREATE FUNCTION arc_40_pg_up_proj(group_id bigint, group_cond bigint, dest_root_id bigint, dest_parent_id bigint) RETURNS SETOF bigint AS $$
DECLARE
    c profile_group%ROWTYPE;
    new_id bigint;
BEGIN
    FOR c IN SELECT * FROM profile_group WHERE parent = group_id AND id <> group_id ORDER BY id LOOP
        INSERT INTO profile_group (state, last_mod_user, last_mod_time, name, type, condition, parent, root, value, profile, attribute)
        VALUES (c.state, c.last_mod_user, c.last_mod_time, c.name, c.type, coalesce(c.condition, group_cond), dest_parent_id,
                (SELECT root FROM profile_group WHERE id = dest_root_id), c.value, c.profile, c.attribute)
        RETURNING id INTO new_id;
        RETURN NEXT new_id;
        RETURN QUERY SELECT * FROM arc_40_pg_up_proj(c.id, group_cond, dest_root_id, new_id);
    END LOOP;
END;
$$ LANGUAGE plpgsql;
