package com.jaldefen.profilemanager.data.mapping;

import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Classe che tramite il proprio costruttore decodifica il token e forniusce
 * metodi utili al momento di interrogare l'oggetto riconvertito in java.
 */
public class ReadToken
{
  /**
   * Radice dell'area di sicurezza
   */
  private GenericElement secEntity = null;
  /**
   * Extended area del token
   */
  private GenericElement extendedArea = null;
  /**
   * Defaults to true, so RealmsAdm parameters are returned unless setIsAdmin(false) is called.
   */
  private boolean isAdmin = true;

  /**
   * This constructor leaves secEntity and extendedArea null. The queries below read secEntity, so
   * only an instance built from a token can answer them.
   */
  public ReadToken()
  {
  }

  public void setIsAdmin(boolean b)
  {
    isAdmin = b;
  }

  /**
   * Costruttore della classe, ricevendo il token lo converte e verifica il time-out
   * @param token token da riconvertire
   * @param doubleTime se true raddoppia il time-out
   * @throws PMSecurityException
   */
  public ReadToken(String token, boolean doubleTime) throws PMSecurityException
  {
    // converte il token in Root
    Root root = new Root();
    Document doc;
    try
    {
      // Any parse failure is reported as code 0, and the cause is not kept.
      doc = root.string2Document(token, false);
    }
    catch (Exception ex)
    {
      throw new PMSecurityException(0);
    }
    // prende l'oggetto UserSecurityData
    GenericElement usd = root.setDocument(doc);
    // prende il Security entity
    GenericElement[] gEs = usd.getElementByNodeName("SecurityEntities");
    // alla posizione zero c'è l'SE del token information
    secEntity = gEs[0];
    // prende la extended area
    gEs = usd.getElementByNodeName("ExtendedArea");
    extendedArea = gEs[0];
    // The timeout check comes last, so an expired token is fully parsed before the constructor
    // throws code 11.
    verifyTimeOut(doubleTime);
  }

  public GenericElement getSecEntity()
  {
    return secEntity;
  }

  public GenericElement getExtendedArea()
  {
    return extendedArea;
  }

  /**
   * Format is "code - surname name", for example "U01 - Rossi Mario". A missing User element gives
   * an empty code.
   */
  public String getLastModUser()
  {
    String code = getSecEntityName("User");
    String name = getSecEntityParamValue("User", "NAME");
    String surname = getSecEntityParamValue("User", "SURNAME");
    return code + " - " + surname + " " + name;
  }

  /**
   * Matching is by element name, ignoring case. The first hit is returned, or null if none
   * matches.
   */
  public SimpleElement getRepresented(String represented)
  {
    //prende la lista dei represented
    GenericElement Representeds = secEntity.getElementByNodeName("Representeds")[0];
    // Prende i singoli represented
    GenericElement[] gE = Representeds.getElementByNodeName("Represented");
    for (int i = 0; i < gE.length; i++)
    {
      if (((SimpleElement) gE[i]).getName().equalsIgnoreCase(represented))
      {
        return (SimpleElement) gE[i];
      }
    }
    return null;
  }

  /**
   * Checks the entity passed in, not this token's own. It stops at the first Application whose
   * name matches, ignoring case.
   */
  public boolean containApplication(GenericElement secEntity, String application)
  {
    // preende i figli di applications che sono gli Application
    GenericElement applications = secEntity.getElementByNodeName("Applications")[0];
    // Prende i singoli Application
    GenericElement[] gE = applications.getElementByNodeName("Application");
    for (int i = 0; i < gE.length; i++)
    {
      // confronta il nome dell'Application con quello passato
      boolean b = ((SimpleElement) gE[i]).getName().equalsIgnoreCase(application);
      if (b)
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Controlla se l'applicazione passata è contenuta nella lista delle applicazioni relative al secEntity
   * @param application nome dell'applicazione
   * @return se presente ne restutisce il systemID, altrimenti restituisce null
   */
  public String getApplicationID(String application)
  {
    // preende i figli di applications che sono gli Application
    GenericElement applications = secEntity.getElementByNodeName("Applications")[0];
    // Prende i singoli Application
    GenericElement[] gE = applications.getElementByNodeName("Application");
    // The systemID is the Attr1 of the first Application whose name matches, ignoring case.
    for (int i = 0; i < gE.length; i++)
    {
      // confronta il nome dell'Application con quello passato
      boolean b = ((SimpleElement) gE[i]).getName().equalsIgnoreCase(application);
      if (b)
      {
        return ((SimpleElement) gE[i]).getAttr1();
      }
    }
    return null;
  }

  public boolean containRealmAdm(String realmAdm)
  {
    // The "_SIM" suffix is removed before lookup, so "AREA_SIM" and "AREA" check the same
    // parameter.
    if (realmAdm.endsWith("_SIM"))
    {
      // rimuove il suffisso _SIM
      realmAdm = realmAdm.substring(0, realmAdm.length() - 4);
    }
    //prende la lista dei RealmsAdm
    GenericElement[] gEs = secEntity.getElementByNodeName("RealmsAdm");
    // A missing RealmsAdm element means false, not an error. Only the first RealmsAdm element is
    // searched.
    if (gEs.length == 0)
    {
      return false;
    }
    SimpleNode realmsAdm = (SimpleNode) gEs[0];
    Parameter p = realmsAdm.getParameter(realmAdm);
    if (p == null)
    {
      return false;
    }
    return true;

  }

  /**
   * True as soon as any RealmsAdm element exists, whatever parameters it holds.
   */
  public boolean isContextAdmin()
  {
    //prende la lista dei RealmsAdm
    GenericElement[] gEs = secEntity.getElementByNodeName("RealmsAdm");
    if (gEs.length == 0)
    {
      return false;
    }
    return true;
  }

  /**
   * Searches the roles of the current application. The functionality's value is compared with type
   * and its name with functionality, both ignoring case. With no Current or no Application the
   * result is false.
   */
  public boolean containFunctionality(String type, String functionality)
  {
    GenericElement roles[] = getGERoles();
    // cicla i ruoli
    for (int i = 0; i < roles.length; i++)
    {
      SimpleElement role = (SimpleElement) roles[i];
      //cicla le funzionalità
      GenericElement functionalities[] = role.getAllElement();
      for (int j = 0; j < functionalities.length; j++)
      {
        SimpleElement funct = (SimpleElement) functionalities[j];
        String tmpName = funct.getName();
        String tmpType = funct.getValue();
        if (tmpType.equalsIgnoreCase(type))
        {
          if (tmpName.equalsIgnoreCase(functionality))
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * True if any name in the list matches a functionality of the given type. Every list entry must
   * be a String because of the cast.
   */
  public boolean containFunctionality(String type, ArrayList arrayFunct)
  {
    GenericElement roles[] = getGERoles();
    // cicla i ruoli
    for (int i = 0; i < roles.length; i++)
    {
      SimpleElement role = (SimpleElement) roles[i];
      //cicla le funzionalità
      GenericElement functionalities[] = role.getAllElement();
      for (int j = 0; j < functionalities.length; j++)
      {
        SimpleElement funct = (SimpleElement) functionalities[j];
        String tmpName = funct.getName();
        String tmpType = funct.getValue();
        if (tmpType.equalsIgnoreCase(type))
        {
          for (int k = 0; k < arrayFunct.size(); k++)
          {
            String authFunct = (String) arrayFunct.get(k);
            if (tmpName.equalsIgnoreCase(authFunct))
            {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Reststituisce l'id del representado, se l'id del represented è utente
   * restituisce NULL
   *
   * @return id del represented
   */
  public String getIDRepresented()
  {
    // prendere il Current
    SimpleElement current = (SimpleElement) secEntity.getElementByNodeName("Current")[0];
    // se il current è l'utente stesso non c'è un represented
    if (current.getName().equalsIgnoreCase("utente"))
    {
      // When Current is the user itself ("utente", any case) there is nothing to look up.
      return null;
    }
    // prendere il delegato/rappresentato corrente
    String idDelegated = current.getValue();
    // pendere i represented
    GenericElement representeds = secEntity.getElementByNodeName("Representeds")[0];
    // pendere il represented
    GenericElement[] represented = representeds.getElementByNodeName("represented");
    // cicla il represented
    for (int i = 0; i < represented.length; i++)
    {
      // The Current value is returned only if some "represented" element carries the same value,
      // ignoring case; otherwise the result is null.
      SimpleElement rep = (SimpleElement) represented[i];
      // se il represented corrisponde al delegato corrente ne restituisce
      // l'id
      if (rep.getValue().equalsIgnoreCase(idDelegated))
      {
        return rep.getValue();
      }
    }
    return null;
  }

  public String getSecEntityName(String nodeName)
  {
    GenericElement[] gEs = secEntity.getElementByNodeName(nodeName);
    // A missing element gives "" rather than null.
    if (gEs.length == 0)
    {
      return "";
    }
    SimpleElement sE = (SimpleElement) gEs[0];
    return sE.getName();
  }

  public String getSecEntityValue(String nodeName)
  {
    GenericElement[] gEs = secEntity.getElementByNodeName(nodeName);
    // A missing element gives "" rather than null.
    if (gEs.length == 0)
    {
      return "";
    }
    SimpleElement sE = (SimpleElement) gEs[0];
    return sE.getValue();
  }

  public String getSecEntityParamValue(String nodeName, String paramName)
  {
    // For a non-admin, any RealmsAdm parameter reads as "1". This happens before the suffix is
    // stripped and before any lookup.
    if ((!isAdmin) && (nodeName.equalsIgnoreCase("RealmsAdm")))
    {
      //Se non amministratore non stampo i RealmsAdm
      return "1";
    }

    if (paramName.endsWith("_SIM"))
    {
      // rimuove il suffisso _SIM
      paramName = paramName.substring(0, paramName.length() - 4);
    }

    // The element must exist here. Only a missing parameter produces "".
    GenericElement sE = secEntity.getElementByNodeName(nodeName)[0];
    Parameter p = sE.getParameter(paramName);
    if (p == null)
    {
      return "";
    }
    return p.getValue();
  }

  /**
   * Metodo che restituisce il nome dell'Organizzational Unit corrente
   * @return Nome dell'OU corrente o NULL in caso di Elemento OU non trovato
   */
  public String getCurrentOU()
  {
    // Null when either Current or its OU element is missing.
    GenericElement[] current = secEntity.getElementByNodeName("Current");
    if (current.length == 0)
    {
      return null;
    }
    GenericElement[] OU = current[0].getElementByNodeName("OU");
    if (OU.length == 0)
    {
      return null;
    }
    return ((SimpleElement) OU[0]).getName();
  }

  /**
   * Metodo che restituisce l'id dell'Organizzational Unit corrente
   * @return ID dell'OU corrente.
   */
  public String getCurrentOU_ID()
  {
    // Null when either Current or its OU element is missing. Otherwise the OU's Attr1 is returned.
    GenericElement[] current = secEntity.getElementByNodeName("Current");
    if (current.length == 0)
    {
      return null;
    }
    GenericElement[] OU = current[0].getElementByNodeName("OU");
    if (OU.length == 0)
    {
      return null;
    }
    return ((SimpleElement) OU[0]).getAttr1();
  }

  /**
   * Metodo che restituisce il nome del Current.Application corrente
   * @return Nome del Current.Application corrente o NULL in caso di Elemento Current.Application non trovato
   */
  public String getCurrentApplication()
  {
    // Null when either Current or its Application element is missing.
    GenericElement[] current = secEntity.getElementByNodeName("Current");
    if (current.length == 0)
    {
      return null;
    }
    GenericElement[] application = current[0].getElementByNodeName("Application");
    if (application.length == 0)
    {
      return null;
    }
    return ((SimpleElement) application[0]).getName();
  }

  /**
   * Ritorna i ruoli
   *
   * @return lista i ruoli
   */
  private GenericElement[] getGERoles()
  {
    // Returns an empty array rather than null when Current or Application is missing, so callers
    // can loop over the result without a check.
    GenericElement[] roles = new GenericElement[0];
    GenericElement[] current = secEntity.getElementByNodeName("Current");
    if (current.length == 0)
    {
      return roles;
    }
    GenericElement[] application = current[0].getElementByNodeName("Application");
    if (application.length == 0)
    {
      return roles;
    }
    return application[0].getElementByNodeName("Role");
  }

  /**
   * Funzione che restituisce l'Array dei Job_role_id
   * @return Job_role_id presi dagli attributi dei Role 
   *
   * Se rolesName è NULL o inizializzato a vuoto restituisce la lista senza analizzare il nome
   * 
   */
  public ArrayList<Long> getJobRole_id(ArrayList<String> rolesName)
  {
    ArrayList<Long> jobRoleID = new ArrayList<Long>();
    ArrayList<String> arUpper = null;

    // Names are upper-cased once so the comparison ignores case. A null or empty list means no
    // name filter is applied.
    if ((rolesName != null) && (!rolesName.isEmpty()))
    {

      arUpper = new ArrayList<String>();
      for (int i = 0; i < rolesName.size(); i++)
      {
        arUpper.add(rolesName.get(i).toUpperCase());
      }

    }

    GenericElement[] current = secEntity.getElementByNodeName("Current");
    if (current.length == 0)
    {
      return jobRoleID;
    }
    GenericElement[] application = current[0].getElementByNodeName("Application");
    if (application.length == 0)
    {
      return jobRoleID;
    }

    GenericElement[] roles = application[0].getElementByNodeName("Role");
    if (roles == null)
    {
      return jobRoleID;
    }
    for (int i = 0; i < roles.length; i++)
    {
      SimpleElement sE = (SimpleElement) roles[i];

      // Roles without Attr1 are skipped. Attr1 must parse as a long, otherwise new Long throws
      // NumberFormatException.
      if (sE.getAttr1() != null)
      {
        if (arUpper != null)
        {
          if (arUpper.contains(sE.getName().toUpperCase()))
          {
            jobRoleID.add(new Long(sE.getAttr1()));
          }
        }
        else
        {
          jobRoleID.add(new Long(sE.getAttr1()));
        }
      }
    }
    return jobRoleID;
  }

  /**
   * Metodo che controlla che il token sia valido rispetto al timeOut
   * @param doubleTime se true raddoppia il tempo del time-out
   * @return ture se il token é valido
   */
  private boolean verifyTimeOut(boolean doubleTime) throws PMSecurityException
  {
    // prende i paramentri da extended Area
    SimpleNode sN = (SimpleNode) extendedArea;
    // TIMEOUT and TIMESTAMP are milliseconds, as written by completeAndSignXML. Example: TIMESTAMP
    // 1000000 and TIMEOUT 900000 make the token valid up to 1900000, or up to 2800000 when
    // doubled. The boundary instant itself is still valid.
    Parameter tOutPar = sN.getParameter("TIMEOUT");
    Parameter timeStamPar = sN.getParameter("TIMESTAMP");
    // prende il timeout
    long timeOutTmp = Long.parseLong(tOutPar.getValue());
    //se deve essere raddoppiato il timeout
    if (doubleTime)
    {
      timeOutTmp = timeOutTmp * 2;
    }
    long timeStampTmp = Long.parseLong(timeStamPar.getValue());
    // prende il valore del timestamp attuale
    long currentTime = System.currentTimeMillis();
    // se la data attuale é maggiore di quella presa dal token piu il
    // timeout allora é scaduto.
    if (currentTime > timeStampTmp + timeOutTmp)
    {
      throw new PMSecurityException(11);
    }
    return true;
  }

  /**
   * Only the exact value "1" forces a password change. An absent parameter or any other value
   * gives false.
   */
  public boolean mustChangePwd()
  {
    GenericElement[] gEs = secEntity.getElementByNodeName("User");
    GenericElement user = gEs[0];
    Parameter p = user.getParameter("FORCECHANGEPWD");
    if (p == null)
    {
      return false;
    }
    String value = p.getValue();
    if (!value.equals("1"))
    {
      return false;
    }
    return true;
  }

  /**
   * Funzione che restituisce l'Array dei Job_role_id
   * @return Job_role_id presi dagli attributi dei Role del GenericElement passato come parametro
   *
   * Se rolesName è NULL o inizializzato a vuoto restituisce la lista senza analizzare il nome
   *
   */
  public ArrayList<Long> getJobRole_id(GenericElement secEntity, ArrayList<String> rolesName)
  {
    // Same rules as the single-argument version, applied to the entity passed in.
    ArrayList<Long> jobRoleID = new ArrayList<Long>();
    ArrayList<String> arUpper = null;

    if ((rolesName != null) && (!rolesName.isEmpty()))
    {

      arUpper = new ArrayList<String>();
      for (int i = 0; i < rolesName.size(); i++)
      {
        arUpper.add(rolesName.get(i).toUpperCase());
      }

    }

    GenericElement[] current = secEntity.getElementByNodeName("Current");
    if (current.length == 0)
    {
      return jobRoleID;
    }
    GenericElement[] application = current[0].getElementByNodeName("Application");
    if (application.length == 0)
    {
      return jobRoleID;
    }

    GenericElement[] roles = application[0].getElementByNodeName("Role");
    if (roles == null)
    {
      return jobRoleID;
    }
    for (int i = 0; i < roles.length; i++)
    {
      SimpleElement sE = (SimpleElement) roles[i];

      if (sE.getAttr1() != null)
      {
        if (arUpper != null)
        {
          if (arUpper.contains(sE.getName().toUpperCase()))
          {
            jobRoleID.add(new Long(sE.getAttr1()));
          }
        }
        else
        {
          jobRoleID.add(new Long(sE.getAttr1()));
        }
      }
    }
    return jobRoleID;
  }
}
