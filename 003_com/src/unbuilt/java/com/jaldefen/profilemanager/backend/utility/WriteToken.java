/*
 * Turns profile-manager beans into XML fragments made of SimpleElement, SimpleNode and Parameter
 * objects, plus one flat list of key=value strings for an account. Each public method takes its
 * beans and builds a new tree, so no state is shared between calls. writeAuthorizationXml nests
 * roles and their profiles under one Application element inside a Current element.
 * writeRepresentedTagXml calls the private addExtraParameter with a flag string that picks which
 * optional person fields are added. The rest map one bean, or one list of beans, to one element or
 * node.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields, so every result depends only on the arguments of that call.
 */
public class WriteToken
{
    //-----------------------------------------------------------------------------------
    /**
     * @param authObj mappa ruolo -> profili (funzionalita')
     * @param delegato codice del delegato, oppure null
     * @param applicationName nome dell'applicazione
     * @return un elemento xml contenente l'autorizzazione
     */
    public GenericElement writeAuthorizationXml(HashMap<JobRole, List<Profile>> authObj,String delegato, String applicationName)
    {
        // The default Current element stands for the plain user; when delegato is non-null it is
        // replaced by one that also carries the delegate code.
        GenericElement current = new SimpleElement("Current","utente");
        if(delegato!=null)
            current = new SimpleElement("Current","delegato",delegato);
        SimpleElement applicazione=new SimpleElement("Application",applicationName);
        
        // HashMap iteration order is unspecified, so the order of Role children can differ between
        // calls. A key mapped to a null list throws NullPointerException at listPro.size().
        Iterator<JobRole> iter =authObj.keySet().iterator();
        while(iter.hasNext()){
            JobRole jr = iter.next();
            List<Profile> listPro = authObj.get(jr);
            SimpleElement roleTmp = new SimpleElement("Role",jr.getName());
            // The role id becomes attr1 as text through string concatenation, for example id 7
            // gives "7".
            roleTmp.setAttr1(jr.getId()+"");
            for(int i=0;i<listPro.size();i++){
                String functName = listPro.get(i).getName();
                // Each profile must have a non-null functionality type, because its name is read
                // with no check.
                String functTypeName = listPro.get(i).getFunctionalityType().getName();
                roleTmp.addElement(new SimpleElement("Functionality",functName,functTypeName));
            }
            applicazione.addElement(roleTmp);
        }
        // The Application element is attached only after all roles are added, so Current always
        // holds exactly one Application child.
        current.addElement(applicazione);
        return current;
    }
    /**
     * @param ou   l'organizational unit
     * @param current valore dell'attributo attr2
     * @return un elemento xml contenente l'organizational unit
     */
    public SimpleElement writeOUTagXml(OrganizationalUnit ou, Boolean current)
    {
        String code = ou.getCode();
        String name = ou.getName();
        SimpleElement gE = new SimpleElement("OrgUnit",code,name);
        // attr1 is always "false". attr2 comes from current, which must be non-null because
        // toString on a null Boolean throws.
        gE.setAttr1("false");
        gE.setAttr2(current.toString());
        // CODE and NAME repeat as parameters the values already given to the constructor.
        gE.addParameter(new Parameter("CODE",ou.getCode()));
        gE.addParameter(new Parameter("NAME",ou.getName()));
        if(ou.getDescription()!=null) gE.addParameter(new Parameter("DESCRIPTION",ou.getDescription()));
        //type for org_unit
        if(ou.getOrganizationalUnitType() != null) {
        	gE.addParameter(new Parameter("ORGANIZATIONAL_UNIT_TYPE_NAME",ou.getOrganizationalUnitType().getName()));
        	gE.addParameter(new Parameter("ORGANIZATIONAL_UNIT_TYPE_DESCRIPTION",ou.getOrganizationalUnitType().getDescription()));
        }
       
        return gE;
    }
    //-----------------------------------------------------------------------------------
    /**
     * @param pwdMan
     * @return un elemento xml contenente l'utente e le informazioni della persona,
     *  in base alla configurazione password dell'account
     */
    public SimpleElement writeUserTagXml(Pwdmanagement pwdMan)
    {
        Person p = pwdMan.getPerson();
        SimpleElement gE = new SimpleElement("User",p.getCode(),p.getId()+"");
        // Password configuration 1 takes CODE from the person, and any other configuration takes
        // it from the account. Example: person code "R1" and account code "A9" give CODE=R1 for
        // configuration 1 and CODE=A9 for configuration 2, with PERSON_CODE=R1 in both cases.
        if(pwdMan.getPwdcfg().getId()==1L)
            {
        	gE.addParameter(new Parameter("CODE",p.getCode()));
            gE.addParameter(new Parameter("PERSON_CODE",p.getCode()));
            }
        else
        {
        	gE.addParameter(new Parameter("CODE",pwdMan.getCode()));
           gE.addParameter(new Parameter("PERSON_CODE",p.getCode()));
       
        }
        gE.addParameter(new Parameter("SURNAME",p.getSurname()));
        gE.addParameter(new Parameter("NAME",p.getName()));
        // Booleans are written as "1" or "0".
        gE.addParameter(new Parameter("FORCECHANGEPWD", pwdMan.getForcechangepwd()?"1":"0"));
        // These three dates always go through PMDate.Date2String, while date of birth further down
        // is only added when it is non-null.
        gE.addParameter(new Parameter("LASTCHANGEPWD", PMDate.Date2String(pwdMan.getLastchangepwd())));
        gE.addParameter(new Parameter("LASTWRONGLOGIN", PMDate.Date2String(pwdMan.getLastwronglogin())));
        gE.addParameter(new Parameter("LASTLOGIN", PMDate.Date2String(pwdMan.getLastlogin())));
        gE.addParameter(new Parameter("SEX",p.getSex()));
        gE.addParameter(new Parameter("DISABLED", pwdMan.getDisabled()?"1":"0"));
        gE.addParameter(new Parameter("PWDCFG",pwdMan.getPwdcfg().getId()+""));
        gE.addParameter(new Parameter("PWDCFG_NAME",pwdMan.getPwdcfg().getName())); 
  
        // Each remaining person field is added only when non-null, and +"" turns non-string values
        // into text.
        if(p.getPersonType() != null)
        	gE.addParameter(new Parameter("USER_TYPE_NAME",p.getPersonType().getName())); 
        if(p.getSwimUser() != null)
        	gE.addParameter(new Parameter("S_USER",p.getSwimUser()+"")); 
        if(p.getUserErc() != null)
        	gE.addParameter(new Parameter("ERC_USER",p.getUserErc()+"")); 
        if(p.getAttr1() != null)
        	gE.addParameter(new Parameter("ATTRIBUTE_1",p.getAttr1()+"")); 
        if(p.getAttr2() != null)
        	gE.addParameter(new Parameter("ATTRIBUTE_2",p.getAttr2()+"")); 
        if(p.getAttr3() != null)
        	gE.addParameter(new Parameter("ATTRIBUTE_3",p.getAttr3()+"")); 
        if(p.getAttr4() != null)
        	gE.addParameter(new Parameter("ATTRIBUTE_4",p.getAttr4()+"")); 
        if(p.getAttr5() != null)
        	gE.addParameter(new Parameter("ATTRIBUTE_5",p.getAttr5()+"")); 
        if(p.getCodFisc() != null)
        	gE.addParameter(new Parameter("COD_FISC",p.getCodFisc()+"")); 
        if(p.getDescription() != null)
        	gE.addParameter(new Parameter("DESCRIPTION",p.getDescription()+"")); 
        if(p.getEmail() != null)
        	gE.addParameter(new Parameter("EMAIL",p.getEmail()+"")); 
        if(p.getDateOfBirth() != null) {
        	gE.addParameter(new Parameter("DATE_OF_BIRTH",PMDate.Date2String(p.getDateOfBirth()))); 
        }
        if(p.getPlaceOfBirth() != null)
        	gE.addParameter(new Parameter("PLACE_OF_BIRTH",p.getPlaceOfBirth()+"")); 
        if(p.getAddress() != null)
        	gE.addParameter(new Parameter("ADDRESS",p.getAddress()+"")); 
        if(p.getLocality() != null)
        	gE.addParameter(new Parameter("LOCALITY",p.getLocality()+"")); 
        if(p.getDn() != null)
        	gE.addParameter(new Parameter("DN",p.getDn()+"")); 
        
        return gE;
    }
    //-----------------------------------------------------------------------------------
    public SimpleElement writeUserTagXml(Pwdmanagement pwd,Person p)
    {
        // Builds only the User element from the person's code and id, with no parameters.
        SimpleElement gE = new SimpleElement("User",p.getCode(),p.getId()+"");
        return gE;
    }
    
    //-----------------------------------------------------------------------------------
    public ArrayList<String> getUserAccountInfo(Pwdmanagement pwdMan)
    {
        // Produces key=value lines in a fixed order: code, password, disabled, forcechangepwd,
        // pwdlife, numberloginerror, then the three dates.
        ArrayList<String> result= new ArrayList<String>();
        result.add("code="+pwdMan.getCode());
        result.add("password="+pwdMan.getPassword());
        result.add("disabled="+(pwdMan.getDisabled()?"1":"0"));
        result.add("forcechangepwd="+(pwdMan.getForcechangepwd()?"1":"0"));
        result.add("pwdlife="+ pwdMan.getPwdlife());
        result.add("numberloginerror="+pwdMan.getNumberloginerror());
      
        // d and tmp are reused for each of the three dates in turn, and every date is formatted
        // with PMDate.Date2String.
        Date d = pwdMan.getLastchangepwd();
        String tmp = PMDate.Date2String(d);
        result.add("lastchangepwd="+tmp);
        
        d = pwdMan.getLastlogin();
        tmp = PMDate.Date2String(d);
       
        
        result.add("lastlogin="+tmp);
        d= pwdMan.getLastwronglogin();
        tmp = PMDate.Date2String(d);
        
        result.add("lastwronglogin="+tmp);
        
    
        return result;
    }
    
    public SimpleNode writeApplicationTagXml(List<Application> applicationList)
    {
        // Adds one Application child per list entry, in list order, with the name as text and the
        // id in attr1. An empty list yields an Applications node with no children.
        SimpleNode sN = new SimpleNode("Applications");
        String id;
        String name ;
        for(int i=0;i< applicationList.size();i++)
        {
            Application app = applicationList.get(i);
            name = app.getName();
            id  =app.getId()+"";
            SimpleElement sE = new SimpleElement("Application",name);
            sE.setAttr1(id);
            sN.addElement(sE);

        }
        return sN;
        
    }
    
    public SimpleNode writeRepresentedTagXml(List<Person> listPerson,String dati)
    {
        SimpleNode sN = new SimpleNode("Representeds");
        String id ;
        String name;
        String surname ;
        String code;
        // The same dati string applies to every person, so all Represented elements get the same
        // set of extra fields.
        for(int i=0;i< listPerson.size();i++)
        {
            Person per = listPerson.get(i);
            id= per.getId()+"";
            code = per.getCode();
            name = per.getName();
            surname = per.getSurname();
            // Code and id go to the constructor, and CODE is then repeated as a parameter.
            SimpleElement sE = new SimpleElement("Represented",code,id);
            sE.addParameter(new Parameter("NAME",name));
            sE.addParameter(new Parameter("SURNAME",surname));
            sE.addParameter(new Parameter("CODE",code));
            // Extra parameters follow NAME, SURNAME and CODE, in the order of the property array.
            addExtraParameter(sE,per,dati);
            sN.addElement(sE);
        }
        return sN;
    }
    
    //-----------------------------------------------------------------------------------
    // dati: one flag character per entry of property; '1' adds that parameter
    private void addExtraParameter( SimpleElement sE , Person person,String dati)
    {
        // A null or empty dati adds nothing. Otherwise dati needs at least 14 characters. A
        // shorter one throws StringIndexOutOfBoundsException after the fields for the earlier
        // positions have already been added. Characters after position 13 are ignored.
        if((dati==null)||(dati.length()==0)) return ;
        // Position i in dati selects property[i]. Example: "10000001000000" has '1' at positions 0
        // and 7, so it adds ATTRIBUTE_1 and EMAIL.
        String property [] = {	"ATTRIBUTE_1" ,"ATTRIBUTE_2", "ATTRIBUTE_3", "ATTRIBUTE_4", "ATTRIBUTE_5", "COD_FISC",
        		"DESCRIPTION", "EMAIL", "DATE_OF_BIRTH","PLACE_OF_BIRTH","ADDRESS", "LOCALITY","SEX","DN"};

        char c;
        String tmp;
        Date d;
        c = dati.charAt(0);
        // Only the character '1' turns a field on, and any other character skips it.
        if(c=='1')
        {
        	tmp=person.getAttr1();
        	// The value is added even when null, whereas writeUserTagXml skips null person fields.
        	sE.addParameter(new Parameter(property[0],tmp));
        }
        c = dati.charAt(1);
        if(c=='1')
        {
        	tmp=person.getAttr2();
        	sE.addParameter(new Parameter(property[1],tmp));
        }
        c = dati.charAt(2);
        if(c=='1') 
        {
        	tmp=person.getAttr3();
        	sE.addParameter(new Parameter(property[2],tmp));
        }
        c = dati.charAt(3);
        if(c=='1')
        {
        	tmp=person.getAttr4();
        	sE.addParameter(new Parameter(property[3],tmp));
        }
        c = dati.charAt(4);
        if(c=='1')
        {
        	tmp=person.getAttr5();
        	sE.addParameter(new Parameter(property[4],tmp));
        }
        c = dati.charAt(5);
        if(c=='1')
        {
        	tmp=person.getCodFisc();
        	sE.addParameter(new Parameter(property[5],tmp));
        }
        c = dati.charAt(6);
        if(c=='1')
        {
        	tmp=person.getDescription();
        	sE.addParameter(new Parameter(property[6],tmp));
        }
        c = dati.charAt(7);
        if(c=='1')
        {
        	tmp=person.getEmail();
        	sE.addParameter(new Parameter(property[7],tmp));
        }
        c = dati.charAt(8);
        if(c=='1') 
        {
            // Date of birth is formatted with no null check here, so what a missing date produces
            // depends on PMDate.Date2String.
            d=person.getDateOfBirth();
            tmp = PMDate.Date2String(d);
            sE.addParameter(new Parameter(property[8],tmp));
        }
        c = dati.charAt(9);
        if(c=='1')
        {
        	tmp=person.getPlaceOfBirth();
        	sE.addParameter(new Parameter(property[9],tmp));
        }
        c = dati.charAt(10);
        if(c=='1')
        {
        	tmp=person.getAddress();
        	sE.addParameter(new Parameter(property[10],tmp));
        }
        c = dati.charAt(11);
        if(c=='1')
        {
        	tmp = person.getLocality();
        	sE.addParameter(new Parameter(property[11],tmp));
        }
        c = dati.charAt(12);
        if(c=='1')
        {
        	// Sex and DN are positions 12 and 13, the last two flags.
        	tmp = person.getSex();
        	sE.addParameter(new Parameter(property[12],tmp));
        }
        c = dati.charAt(13);
        if(c=='1')
        {
        	tmp = person.getDn();
        	sE.addParameter(new Parameter(property[13],tmp));
        }
       
    }

	
}
