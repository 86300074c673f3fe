-- Accounting of the operations done in a realm (hbean EventAccount): one row per event.
CREATE SEQUENCE EVENT_ACCOUNT_SEQ;

CREATE TABLE EVENT_ACCOUNT (
  ID           BIGINT       NOT NULL PRIMARY KEY,
  EVENTO       VARCHAR(255),
  COSA         VARCHAR(255),
  ACHI         VARCHAR(255),
  CHI          VARCHAR(255),
  CODOPERATION VARCHAR(255),
  QUANDO       TIMESTAMP    NOT NULL DEFAULT CURRENT_TIMESTAMP,
  STATE        BIGINT       DEFAULT 0
);
