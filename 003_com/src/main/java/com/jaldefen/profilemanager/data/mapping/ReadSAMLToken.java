/*
 * Parses the token string into a DOM once, in the constructor. Each getter then reads the first
 * Conditions or SubjectLocality element in any namespace. A missing bound becomes the earliest or
 * latest representable date, so it never limits the window, and a missing address becomes an empty
 * string.
 */
package com.jaldefen.profilemanager.data.mapping;

import common.errorhandling.ErrorTable;
import common.errorhandling.PMSecurityException;

import java.io.ByteArrayInputStream;
import java.time.OffsetDateTime;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Legge i dati di un token SAML 1.0 gia' verificato: validita' (Conditions NotBefore e
 * NotOnOrAfter) e indirizzo del client (SubjectLocality IPAddress).
 */
public class ReadSAMLToken
{
  private Document doc;

  public ReadSAMLToken(String saml) throws PMSecurityException
  {
    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      // A DOCTYPE makes parsing fail. Like every failure here, including a null token, that
      // becomes SAML_INVALID_TOKEN, and the original cause is not kept.
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(saml.getBytes("UTF-8")));
    }
    catch (Exception ex)
    {
      throw new PMSecurityException(ErrorTable.SAML_INVALID_TOKEN);
    }
  }

  private String getAttribute(String element, String attribute)
  {
    NodeList nl = doc.getElementsByTagNameNS("*", element);
    if (nl.getLength() == 0)
      return null;
    String value = ((Element) nl.item(0)).getAttribute(attribute);
    // The DOM reads an absent attribute as empty, so an empty value and a missing one both give
    // null.
    return value.length() == 0 ? null : value;
  }

  private Date getDate(String attribute, long ifMissing)
  {
    String value = getAttribute("Conditions", attribute);
    // A present value must carry a zone offset; a value OffsetDateTime.parse cannot read throws
    // DateTimeParseException out of the getter.
    return value == null ? new Date(ifMissing) : Date.from(OffsetDateTime.parse(value).toInstant());
  }

  /** The address of the client that the assertion names, or "" when it names none. */
  public String getIPFromSAML()
  {
    String ip = getAttribute("SubjectLocality", "IPAddress");
    return ip == null ? "" : ip;
  }

  public Date getNotBeforeDateFromSAML()
  {
    return getDate("NotBefore", Long.MIN_VALUE);
  }

  public Date getNotAfterDateFromSAML()
  {
    return getDate("NotOnOrAfter", Long.MAX_VALUE);
  }
}
