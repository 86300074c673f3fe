-- 003's own tables and columns (the older backend's review, job-role and SoD scheduler classes),
-- beside 001's (20_profilemanager.sql, 30_rpd.sql).

-- the run that owns an SoD request (RpdScheduleDAO.verifyState)
ALTER TABLE request ADD COLUMN random_code text;
