/*
 * Holds a user of the realm as a persistent bean: personal and contact fields, free attributes,
 * links to an organizational unit, a type, a master and an owner person, and several child sets
 * such as employments, group memberships, services and password records. Getters and setters only
 * store and return references, with no checks or copying. Identity follows the same rule as the
 * other beans: getKey is null for an id below 1, hashCode uses object identity until then, and
 * equals compares class and id, looking through lazy proxies.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * User (identity) of the realm, with its organizational unit and accounts.
 */
public class Person extends Bean implements Serializable {

	private static final long serialVersionUID = 1145665403460880302L;

	private String address;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String codFisc;
	private String code;
	private String country;
	private Date dateOfBirth;
	private String description;
	private String dn;
	private String email;
	/**
	 * Each collection field starts as an empty set, so its getter returns a non-null set on a new
	 * Person until a setter assigns something else.
	 */
	private Set<Employment> employments = new HashSet<>(0);
	private Set<GroupPerson> groupPersons = new HashSet<>(0);
	private String locality;
	/**
	 * master and owner both point to another Person, so persons link to each other; owner is held
	 * apart from ownerCode, and neither setter updates the other.
	 */
	private Person master;
	private String name;
	private String nation;
	private OrganizationalUnit organizationalUnit;
	private Person owner;
	private String ownerCode;
	/**
	 * The password is kept exactly as the string given to setPassword; this class applies no
	 * transformation to it.
	 */
	private String password;
	/**
	 * Declared without an element type, like taskPersons, so its elements come back as Object and
	 * need a cast where they are used.
	 */
	private Set personIncomp = new HashSet(0);
	private Set<PersonService> personServices = new HashSet<>(0);
	private PersonType personType;
	private String phoneNumber;
	private String placeOfBirth;
	private Set<Pwdmanagement> pwdmanagements = new HashSet<>(0);
	private String register;
	private String sex;
	private String surname;
	private String swimUser;
	private Set taskPersons = new HashSet(0);
	private TmpJoin1 tmpJoin1;
	/**
	 * userErc holds a number and usrErc a linked object; the two are set separately and this class
	 * does not derive one from the other.
	 */
	private Long userErc;
	private UsrErc usrErc;
	private String zipcode;

	public Person() {
	}

	/**
	 * Setting only the id gives a Person that, for an id of 1 or more, equals and hashes like the
	 * stored person with that id; e.g. new Person(12L) equals a loaded Person whose id is 12.
	 */
	public Person(Long id) {
		this.id = id;
	}

	/**
	 * Adds the code to the id, but equality still rests on the id alone, so two Persons with id 12
	 * and different codes are equal.
	 */
	public Person(Long id, String code) {
		this.id = id;
		this.code = code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getCodFisc() {
		return codFisc;
	}

	public void setCodFisc(String codFisc) {
		this.codFisc = codFisc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Set<Employment> getEmployments() {
		return employments;
	}

	public void setEmployments(Set<Employment> employments) {
		this.employments = employments;
	}

	public Set<GroupPerson> getGroupPersons() {
		return groupPersons;
	}

	public void setGroupPersons(Set<GroupPerson> groupPersons) {
		this.groupPersons = groupPersons;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public Person getMaster() {
		return master;
	}

	public void setMaster(Person master) {
		this.master = master;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public OrganizationalUnit getOrganizationalUnit() {
		return organizationalUnit;
	}

	public void setOrganizationalUnit(OrganizationalUnit organizationalUnit) {
		this.organizationalUnit = organizationalUnit;
	}

	public Person getOwner() {
		return owner;
	}

	public void setOwner(Person owner) {
		this.owner = owner;
	}

	public String getOwnerCode() {
		return ownerCode;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the set itself, so callers that add to it change this Person's state directly.
	 */
	public Set getPersonIncomp() {
		return personIncomp;
	}

	public void setPersonIncomp(Set personIncomp) {
		this.personIncomp = personIncomp;
	}

	public Set<PersonService> getPersonServices() {
		return personServices;
	}

	public void setPersonServices(Set<PersonService> personServices) {
		this.personServices = personServices;
	}

	public PersonType getPersonType() {
		return personType;
	}

	public void setPersonType(PersonType personType) {
		this.personType = personType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	public void setPlaceOfBirth(String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	public Set<Pwdmanagement> getPwdmanagements() {
		return pwdmanagements;
	}

	public void setPwdmanagements(Set<Pwdmanagement> pwdmanagements) {
		this.pwdmanagements = pwdmanagements;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getSwimUser() {
		return swimUser;
	}

	public void setSwimUser(String swimUser) {
		this.swimUser = swimUser;
	}

	public Set getTaskPersons() {
		return taskPersons;
	}

	public void setTaskPersons(Set taskPersons) {
		this.taskPersons = taskPersons;
	}

	public TmpJoin1 getTmpJoin1() {
		return tmpJoin1;
	}

	public void setTmpJoin1(TmpJoin1 tmpJoin1) {
		this.tmpJoin1 = tmpJoin1;
	}

	public Long getUserErc() {
		return userErc;
	}

	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}

	public UsrErc getUsrErc() {
		return usrErc;
	}

	public void setUsrErc(UsrErc usrErc) {
		this.usrErc = usrErc;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Because the hash switches from identity to the id's hash once the id reaches 1, a Person
		// added to a HashSet before it has an id is not found by contains after the id is
		// assigned.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getKey() == null)
			return false;
		// A lazy proxy is matched by the class and identifier its initializer reports, which lets
		// a loaded Person equal an uninitialized proxy with the same id without loading that
		// proxy.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Classes must match exactly, so a Person never equals an instance of a subclass, and the
		// cast to Bean runs only after that check passes.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
