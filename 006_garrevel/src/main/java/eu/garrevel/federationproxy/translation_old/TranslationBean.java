/*
 * Holds one translation entry as five mutable strings with plain getters and setters, each
 * starting null. TranslationManager indexes an array of these beans by translationKey when it is
 * built and hands them back unchanged through getTranslationBean.
 */
package eu.garrevel.federationproxy.translation_old;

public class TranslationBean {

  /* ~ Attributes ============================================================ */
  private String translationKey = null;
  /**
   * Language, country, variant and base name are only stored here. TranslationManager never reads
   * them; it translates with the base names and Locales passed to its own methods.
   */
  private String translationLanguage = null;
  private String translationCountry = null;
  private String translationVariant = null;
  private String translationBaseName = null;

  /* ~ Methods =============================================================== */
  /* ~ Getter ================================================================ */
  public String getTranslationKey() {
    return translationKey;
  }

  /* ~ Setter ================================================================ */
  public void setTranslationKey(String translationKey) {
    // Changing the key after TranslationManager was built does not move the bean in its map, which
    // keeps the key the bean had at construction.
    this.translationKey = translationKey;
  }

  /* ~ Getter ================================================================ */
  public String getTranslationLanguage() {
    return translationLanguage;
  }

  /* ~ Setter ================================================================ */
  public void setTranslationLanguage(String language) {
    this.translationLanguage = language;
  }

  /* ~ Getter ================================================================ */
  public String getTranslationCountry() {
    return translationCountry;
  }

  /* ~ Setter ================================================================ */
  public void setTranslationCountry(String country) {
    this.translationCountry = country;
  }

  /* ~ Getter ================================================================ */
  public String getTranslationVariant() {
    return translationVariant;
  }

  /* ~ Setter ================================================================ */
  public void setTranslationVariant(String variant) {
    this.translationVariant = variant;
  }

  /* ~ Getter ================================================================ */
  public String getTranslationBaseName() {
    return translationBaseName;
  }

  /* ~ Setter ================================================================ */
  public void setTranslationBaseName(String baseName) {
    this.translationBaseName = baseName;
  }
}
