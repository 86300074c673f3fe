-- The federation proxy's translation table (006 TranslationManager): attribute labels in English and in
-- the proxy's own language. TranslationManager empties and refills it at start from the mapping file
-- that its configuration names (translationBean/proxyTranslationMappingPath).
CREATE TABLE translation (
  English VARCHAR(255) NOT NULL,
  FP_Language VARCHAR(255) NOT NULL
);
