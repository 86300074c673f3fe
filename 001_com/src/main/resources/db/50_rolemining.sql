-- Role mining (001_com rolemining): the functions behind the named *_RM_*_SP queries of AOQueries
-- (accessgovernancecore/backend/rolemining.queries.xml), that give a role to the users who already hold
-- all of its permissions. rm_init_entitlement puts the permissions of the role (int_type 1, itself when
-- it is one) in the session's tmp_join, as the program's own temporary org unit table, and returns their
-- number; the other functions read them from there. A person holds a permission that one of his
-- top-level employments of hierarchy 1 assigns, directly or under a role (entitlement_flat_hier).

CREATE FUNCTION rm_init_entitlement(entitlement_id bigint) RETURNS SETOF bigint AS $$
BEGIN
    CREATE TEMPORARY TABLE IF NOT EXISTS tmp_join (code numeric(16), level int) ON COMMIT DELETE ROWS;
    DELETE FROM tmp_join;
    INSERT INTO tmp_join (code, level)
    SELECT h.child, 1 FROM entitlement_flat_hier h WHERE h.parent = entitlement_id AND h.child_int_type = 1
    UNION
    SELECT e.id, 0 FROM entitlement e WHERE e.id = entitlement_id AND e.int_type = 1;
    RETURN QUERY SELECT count(DISTINCT t.code)::bigint FROM tmp_join t;
END;
$$ LANGUAGE plpgsql;

-- The permissions that each person holds.
CREATE VIEW rm_person_permission AS
    SELECT emp.person, emp.entitlement AS permission FROM employment emp
    WHERE emp.parent IS NULL AND emp.hierarchy = 1
    UNION
    SELECT emp.person, h.child FROM employment emp JOIN entitlement_flat_hier h ON h.parent = emp.entitlement
    WHERE emp.parent IS NULL AND emp.hierarchy = 1 AND h.child_int_type = 1;

-- The persons (and their org unit) who hold all the profile_count permissions of tmp_join.
CREATE FUNCTION rm_get_person(profile_count bigint) RETURNS TABLE (person_id bigint, ou_id bigint) AS $$
BEGIN
    RETURN QUERY
    SELECT p.id::bigint, p.organizational_unit::bigint
    FROM rm_person_permission pp JOIN tmp_join t ON t.code = pp.permission JOIN person p ON p.id = pp.person
    WHERE p.organizational_unit IS NOT NULL
    GROUP BY p.id, p.organizational_unit
    HAVING count(DISTINCT pp.permission) = profile_count
    ORDER BY p.id;
END;
$$ LANGUAGE plpgsql STABLE;

-- The assigned entitlements that the role makes needless: its permissions, and the roles (not the role
-- itself, nor one that holds it) whose permissions all lie within the role's.
CREATE FUNCTION rm_get_removable_entitlements(entitlement_id bigint) RETURNS SETOF bigint AS $$
    WITH perms AS (
        SELECT h.child AS id FROM entitlement_flat_hier h WHERE h.parent = entitlement_id AND h.child_int_type = 1
        UNION
        SELECT e.id FROM entitlement e WHERE e.id = entitlement_id AND e.int_type = 1
    )
    SELECT c.id FROM entitlement c
    WHERE c.id <> entitlement_id
      AND EXISTS (SELECT 1 FROM employment emp WHERE emp.entitlement = c.id)
      AND NOT EXISTS (SELECT 1 FROM entitlement_flat_hier a WHERE a.parent = c.id AND a.child = entitlement_id)
      AND ((c.int_type = 1 AND c.id IN (SELECT id FROM perms))
           OR (c.int_type <> 1
               AND EXISTS (SELECT 1 FROM entitlement_flat_hier h WHERE h.parent = c.id AND h.child_int_type = 1)
               AND NOT EXISTS (SELECT 1 FROM entitlement_flat_hier h WHERE h.parent = c.id AND h.child_int_type = 1
                               AND h.child NOT IN (SELECT id FROM perms))))
    ORDER BY c.id;
$$ LANGUAGE sql STABLE;

-- The permissions of tmp_join: id, code, name, int_type, ext_type, application, its name, published.
CREATE FUNCTION rm_get_permission_detail() RETURNS TABLE (id bigint, code text, name text, int_type bigint,
        ext_type bigint, application bigint, application_name text, published bigint) AS $$
BEGIN
    RETURN QUERY
    SELECT e.id, e.code, e.name, e.int_type, e.ext_type::bigint, e.application, a.name, e.published::bigint
    FROM entitlement e LEFT JOIN application a ON a.id = e.application
    WHERE e.id IN (SELECT t.code FROM tmp_join t)
    ORDER BY e.id;
END;
$$ LANGUAGE plpgsql STABLE;

-- The persons of rm_get_person: id, code, name, surname, email, org unit id, code and name.
CREATE FUNCTION rm_get_person_detail(profile_count bigint) RETURNS TABLE (id bigint, code text, name text,
        surname text, email text, ou_id bigint, ou_code text, ou_name text) AS $$
BEGIN
    RETURN QUERY
    SELECT p.id::bigint, p.code, p.name, p.surname, p.email, o.id::bigint, o.code, o.name
    FROM rm_get_person(profile_count) g JOIN person p ON p.id = g.person_id
    LEFT JOIN organizational_unit o ON o.id = g.ou_id
    ORDER BY p.id;
END;
$$ LANGUAGE plpgsql STABLE;

-- The entitlements of rm_get_removable_entitlements: id, code, name, int_type, application, its name,
-- published, and how many employments assign it.
CREATE FUNCTION rm_get_removable_entitlements_detail(entitlement_id bigint) RETURNS TABLE (id bigint, code text,
        name text, int_type bigint, application bigint, application_name text, published bigint, holders bigint) AS $$
    SELECT e.id, e.code, e.name, e.int_type, e.application, a.name, e.published::bigint,
           (SELECT count(*) FROM employment emp WHERE emp.entitlement = e.id)
    FROM rm_get_removable_entitlements(entitlement_id) r(id) JOIN entitlement e ON e.id = r.id
    LEFT JOIN application a ON a.id = e.application
    ORDER BY e.id;
$$ LANGUAGE sql STABLE;
