/*
 * Holds one contact record and fills it from a parsed CSV row, where each update method looks up
 * its column by name in a column-to-index map and does nothing when that column is absent. Scalar
 * cells have their double quotes stripped, list cells are split on brackets and commas, and phone,
 * email, IM and address cells are split on "&" between entries and "$" between fields. The
 * oldInputFormatCompatible flag chooses between two field layouts for those cells. The id and that
 * flag must be set before the update methods run, because nested entry ids are built from this.id
 * and the layout is checked on each call. The bulk list updates replace a list, while the Default
 * updates append one entry numbered by the current list size, so the bulk call has to come first.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
* <h1> A contact with its phone, email, IM and address entries, filled from CSV rows and serialised to JSON </h1> 
*/

public class Contact extends GenericData{

  /**
   * Sets the counter and flags explicitly, so a contact never filled from a row serialises with
   * frequency 0, isDeviceOwner 0 and no isSurrogate key.
   */
  public Contact() {
		this.frequency =0;
		this.isSurrogate=false;
		this.isDeviceOwner=false;
	}

	private String firstName;
  private String lastName;
  private String nickName;
  private String middleName;
  private String firstNamePhonetic;
  private String lastNamePhonetic;
  private String nickNamePhonetic;
  private String gender; 
  /**
   * Not written by getJson; only toString prints it, as it does middleName.
   */
  private String userId;
  /**
   * Prefix of every nested entry id built by the update methods, e.g. contact 7 gives
   * "7_phoneContactId_0". It is read when each update runs, so it must be set first or the prefix
   * is 0, and changing it later does not rename existing entries.
   */
  private int id;
  /**
   * Holds the text as given when setBirthday's date check passes, otherwise null; it is never
   * reformatted. Anniversary below follows the same rule.
   */
  private String birthday;
  private String anniversary;
  private String company;
  /**
   * Replaced wholesale by updatePhoneContacts and appended to by updatePhoneContactDefault; the
   * email, IM and address lists below are handled the same way by their own pairs of methods.
   */
  private List<PhoneContact> phoneContacts = new ArrayList<PhoneContact>();
  private List<EmailContact> emailContacts  = new ArrayList<EmailContact>();
  private List<ImContact> imContacts  = new ArrayList<ImContact>();
  private List<Address> addresses = new ArrayList<Address>();
  /**
   * Raw pieces of the rels cell with any quotes kept, because getRelsJsonArray joins them back
   * together and parses the result as JSON; websites and providers are stored the same way.
   */
  private List<String> rels  = new ArrayList<String>();
  private List<String> websites  = new ArrayList<String>();
  private  List<String> providers = new ArrayList<String>();
  /**
   * Written to JSON as is; updateFrequency fills it through Integer.parseInt.
   */
  private int frequency;
  private boolean isSurrogate;
  private boolean isDeviceOwner;
  /**
   * Chooses the layout every list and Default update expects: false means "&"-separated entries
   * whose fields include a provider, true means a single "$"-separated run of fields with no
   * provider.
   */
  private boolean oldInputFormatCompatible=false;
  /**
	 *  Returns the json version of the contact
	 */
  @SuppressWarnings("unchecked")
	public JSONObject getJson() {
		// Builds a flat object of the scalar fields plus the rels, websites and providers arrays.
		// middleName, userId and the phone, email, IM and address lists are not included; each of
		// those entry types has its own getJson.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", this.id);
		jsonObject.put("firstName", this.firstName);
		jsonObject.put("lastName", this.lastName);
		jsonObject.put("firstNamePhonetic", this.firstNamePhonetic);
		jsonObject.put("lastNamePhonetic", this.lastNamePhonetic);
		jsonObject.put("nickname", this.nickName);
		jsonObject.put("nicknamePhonetic", this.nickNamePhonetic);
		jsonObject.put("gender", this.gender);
		jsonObject.put("rels", this.getRelsJsonArray());
		jsonObject.put("birthday", this.birthday);
		jsonObject.put("anniversary", this.anniversary);
		jsonObject.put("websites", this.getWebsitesJsonArray());
		jsonObject.put("company", this.company);
		jsonObject.put("frequency", this.frequency);
		// isSurrogate appears only when true, whereas isDeviceOwner below is always written, as 1
		// or 0.
		if(this.isSurrogate)
			jsonObject.put("isSurrogate",1);
		if(this.isDeviceOwner)
			jsonObject.put("isDeviceOwner",1);
		else
			jsonObject.put("isDeviceOwner",0);
    // getProvidersJsonArray returns either the parsed array or, after a ParseException, an empty
    // one, so whenever it returns the key is written.
    if(this.getProvidersJsonArray() != null)
		  jsonObject.put("providers", this.getProvidersJsonArray());
		return jsonObject;
  }

	/**
	 * Like every scalar update method, copies the cell at the mapped index with all double quotes
	 * removed and leaves the field untouched when the map has no such column; a mapped index
	 * beyond the row's length throws ArrayIndexOutOfBoundsException.
	 */
	public void updateFirstName(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("firstName")){
			this.setFirstName(newContact[columnKeyIdMap.get("firstName")].replaceAll("\"",""));
		}
	}

	public void updateLastName(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("lastName")){
			this.setLastName(newContact[columnKeyIdMap.get("lastName")].replaceAll("\"",""));
		}
	}

	public void updateFirstNamePhonetic(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("firstNamePhonetic")){
			this.setFirstNamePhonetic(newContact[columnKeyIdMap.get("firstNamePhonetic")].replaceAll("\"",""));
		}
	}

	public void updateLastNamePhonetic(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("lastNamePhonetic")){
			this.setLastNamePhonetic(newContact[columnKeyIdMap.get("lastNamePhonetic")].replaceAll("\"",""));
		}
	}

	/**
	 * The column key is "nickname" in lower case, the same spelling as the JSON key rather than
	 * the field name; nicknamePhonetic below does the same.
	 */
	public void updateNickname(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("nickname")){
			this.setNickName(newContact[columnKeyIdMap.get("nickname")].replaceAll("\"",""));
		}
	}

	public void updateNicknamePhonetic(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("nicknamePhonetic")){
			this.setNickNamePhonetic(newContact[columnKeyIdMap.get("nicknamePhonetic")].replaceAll("\"",""));
		}
	}

	public void updateGender(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("gender")){
			this.setGender(newContact[columnKeyIdMap.get("gender")].replaceAll("\"",""));
		}
	}

	/**
	 * Quotes are removed before parsing, so a cell "\"12\"" gives 12; an empty or non-numeric cell
	 * throws NumberFormatException and frequency keeps its earlier value.
	 */
	public void updateFrequency(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		
		if(columnKeyIdMap.containsKey("frequency")){
			this.setFrequency(Integer.parseInt(newContact[columnKeyIdMap.get("frequency")].replaceAll("\"","")));
		}
	}

	/**
	 * Appends to the existing rels list instead of replacing it, so running it twice on the same
	 * row stores every relation twice.
	 */
	public void updateRels(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("rels")){
			String temporaryRels = "";
			// Removes every bracket, not only the outer pair, then splits on commas: a cell
			// ["a","b"] adds "\"a\"" and "\"b\"" with their quotes. An empty cell or "[]" adds one
			// empty string, because splitting "" returns a single empty element, and that still
			// rejoins to "[]".
			temporaryRels = newContact[columnKeyIdMap.get("rels")].replaceAll("\\[","");
			temporaryRels = temporaryRels.replaceAll("\\]","");
			String[] temporaryRelsArr = temporaryRels.split("\\,");
			for (int b=0; b < temporaryRelsArr.length; b++) {
				this.getRels().add(temporaryRelsArr[b]);
			}

		}
	}

	public void updateAnniversary(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("anniversary")){
			this.setAnniversary(newContact[columnKeyIdMap.get("anniversary")].replaceAll("\"",""));
		}
	}

	/**
	 * Same bracket removal, comma split and append as updateRels; the pieces feed the providers
	 * array in getJson.
	 */
	public void updateProviders(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("providers")){
			String temporaryProviders = "";
			temporaryProviders = newContact[columnKeyIdMap.get("providers")].replaceAll("\\[","");
			temporaryProviders = temporaryProviders.replaceAll("\\]","");
			String[] temporaryProvidersArr = temporaryProviders.split("\\,");
			for (int b=0; b < temporaryProvidersArr.length; b++) {
				this.getProviders().add(temporaryProvidersArr[b]);
			}

		}
	}
  
  /**
   * Company text is stored without any check, quotes removed.
   */
  public void updateCompany(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("company")){
			this.setCompany(newContact[columnKeyIdMap.get("company")].replaceAll("\"",""));
		}
	}

  /**
   * Same bracket removal, comma split and append as updateRels, filling the list behind
   * getWebsitesJsonArray.
   */
  public void updateWebsites(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("websites")){
			String temporaryWebsites = "";
			temporaryWebsites = newContact[columnKeyIdMap.get("websites")].replaceAll("\\[","");
			temporaryWebsites = temporaryWebsites.replaceAll("\\]","");
			String[] temporaryWebsitesArr = temporaryWebsites.split("\\,");
			for (int b=0; b < temporaryWebsitesArr.length; b++) {
				this.getWebsites().add(temporaryWebsitesArr[b]);
			}

		}
	}

	/**
	 * Quotes are removed before setBirthday validates the text, so a quoted timestamp can pass;
	 * text that fails the check stores null and erases any earlier birthday.
	 */
	public void updateBirthday(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("birthday")){
			this.setBirthday(newContact[columnKeyIdMap.get("birthday")].replaceAll("\"",""));
		}
	}

  /**
   * Parses the whole phone column into a fresh list and installs it at the end. In the new layout
   * the list is always replaced, even by an empty one; in the old layout only when the cell has at
   * least two fields. Either way a default entry added earlier is discarded, so call
   * updatePhoneContactDefault afterwards.
   */
  public void updatePhoneContacts(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap) {
		if(columnKeyIdMap.containsKey("phoneContact")){
			ArrayList<PhoneContact> phoneContactsAL = new ArrayList<PhoneContact>();
			if(!oldInputFormatCompatible){
				// Entries are split on "&" and fields on "$": a cell
				// "home$555$net&work$556$net$3$9" yields two entries, the second carrying call and
				// SMS frequencies.
				String [] phoneContacts = newContact[columnKeyIdMap.get("phoneContact")].split("\\&");
				PhoneContact phoneContact;
				int tempIndex = 0;
				for(String phoneContactEl: phoneContacts) {
					// String.split drops trailing empty strings, so an entry with an empty last
					// field such as "home$555$" has only two fields and fails both length checks.
					String [] phoneContactInstance = phoneContactEl.split("\\$");
					phoneContact = new PhoneContact();
					// The inner loop body runs exactly once: k starts at 0, the body moves it to
					// the last index and the loop increment ends it. Entries with a field count
					// other than 3 or 5 are dropped without any error.
					if(phoneContactInstance.length==3){
						for (int k = 0; k < phoneContactInstance.length; k++) {
					  	// tempIndex counts only accepted entries, so ids stay consecutive: contact
					  	// 7 with entries of 3, 4 and 3 fields gets 7_phoneContactId_0 and
					  	// 7_phoneContactId_1.
					  	phoneContact.setId(this.id+"_phoneContactId_"+tempIndex);
					  	phoneContact.setContactId(this.id);
					  	// A field that is exactly the quoted word null leaves type unset, so it
					  	// serialises as null rather than the word.
					  	if(phoneContactInstance[k].compareTo("\"null\"")!=0) {
								phoneContact.setType(phoneContactInstance[k].replaceAll("\"",""));
							}
					  	phoneContact.setNumber(phoneContactInstance[k + 1].replaceAll("\"",""));
					  	phoneContact.setProvider(phoneContactInstance[k + 2].replaceAll("\"",""));
					  	phoneContactsAL.add(phoneContact);
					  	k = k + 2;
					  	tempIndex++;
					  }
					} else if(phoneContactInstance.length==5){
						for (int k = 0; k < phoneContactInstance.length; k++) {
					  	phoneContact.setId(this.id+"_phoneContactId_"+tempIndex);
					  	phoneContact.setContactId(this.id);
					  	if(phoneContactInstance[k].compareTo("\"null\"")!=0) {
								phoneContact.setType(phoneContactInstance[k].replaceAll("\"",""));
							}
					  	phoneContact.setNumber(phoneContactInstance[k + 1].replaceAll("\"",""));
					  	phoneContact.setProvider(phoneContactInstance[k + 2].replaceAll("\"",""));
					  	// The two extra fields go through Integer.parseInt after quote removal;
					  	// non-numeric text throws NumberFormatException before setPhoneContacts
					  	// runs, so the previous list stays in place.
					  	phoneContact.setFrequencyCall(Integer.parseInt(phoneContactInstance[k + 3].replaceAll("\"","")));
					  	phoneContact.setFrequencySms(Integer.parseInt(phoneContactInstance[k + 4].replaceAll("\"","")));
						phoneContactsAL.add(phoneContact);
					  	k = k + 4;
					  	tempIndex++;
					  }
					}
				}
				this.setPhoneContacts(phoneContactsAL);
			} else {
				// The old layout has no entry separator; the cell is one run of type$number pairs.
				// k moves by 2 per pass (1 here plus the loop's 1), so "home$555$work$556" gives
				// two entries. The field count must be even: an odd count of 3 or more reads past
				// the array and throws ArrayIndexOutOfBoundsException.
				String [] phoneContactArr = newContact[columnKeyIdMap.get("phoneContact")].split("\\$");
				if(phoneContactArr.length>=2){
					PhoneContact phoneContact;
					int tempIndex = 0;
					for (int k=0;k<phoneContactArr.length;k++) {
						phoneContact = new PhoneContact();
						phoneContact.setId(this.id+"_phoneContactId_"+tempIndex);
						phoneContact.setContactId(this.id);
						// Unlike the new layout, the quoted word null is not filtered here and is
						// stored as the type text null.
						phoneContact.setType(phoneContactArr[k].replaceAll("\"",""));
						phoneContact.setNumber(phoneContactArr[k+1].replaceAll("\"",""));
					  	// Old-layout entries get these fixed call and SMS frequencies and no
					  	// provider.
					  	phoneContact.setFrequencyCall(17);
					  	phoneContact.setFrequencySms(128);
						phoneContactsAL.add(phoneContact);
						k = k + 1;
						tempIndex++;
					}
					this.setPhoneContacts(phoneContactsAL);
				}
			}
		}
	}

	/**
	 * Appends one entry flagged as default; its index is the current list size, so after two bulk
	 * entries contact 7 gets "7_phoneContactId_2". The cell holds a single entry with no "&"
	 * split: 3 fields in the new layout, 2 in the old; any other count adds nothing.
	 */
	public void updatePhoneContactDefault(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("phoneContactDefault")){
			if(!oldInputFormatCompatible){
				PhoneContact phoneContact;
				int tempIndex = this.getPhoneContacts().size();
				String [] phoneContactInstance = newContact[columnKeyIdMap.get("phoneContactDefault")].split("\\$");
				phoneContact = new PhoneContact();
				if(phoneContactInstance.length==3){
					for (int k = 0; k < phoneContactInstance.length; k++) {
					  	phoneContact.setId(this.id+"_phoneContactId_"+tempIndex);
					  	phoneContact.setContactId(this.id);
					  	if(phoneContactInstance[k].compareTo("\"null\"")!=0) {
								phoneContact.setType(phoneContactInstance[k].replaceAll("\"",""));
							}
					  	phoneContact.setNumber(phoneContactInstance[k + 1].replaceAll("\"",""));
					  	phoneContact.setProvider(phoneContactInstance[k + 2].replaceAll("\"",""));
					  	phoneContact.setDefault(true);
					  	k = k + 2;
					}
					// Added to the live list from getPhoneContacts, so it disappears if
					// updatePhoneContacts runs later.
					this.getPhoneContacts().add(phoneContact);
				}
			} else {
				PhoneContact phoneContact;
				int tempIndex = this.getPhoneContacts().size();
				String [] phoneContactInstance = newContact[columnKeyIdMap.get("phoneContactDefault")].split("\\$");
				phoneContact = new PhoneContact();
				if(phoneContactInstance.length==2){
					for (int k = 0; k < phoneContactInstance.length; k++) {
					  	phoneContact.setId(this.id+"_phoneContactId_"+tempIndex);
					  	phoneContact.setContactId(this.id);
					  	if(phoneContactInstance[k].compareTo("\"null\"")!=0) {
								phoneContact.setType(phoneContactInstance[k].replaceAll("\"",""));
							}
					  	phoneContact.setNumber(phoneContactInstance[k + 1].replaceAll("\"",""));
					  	phoneContact.setDefault(true);
					  	k = k + 1;
					}
					this.getPhoneContacts().add(phoneContact);
				}
			}
		}
	}

	/**
	 * Same scheme as updatePhoneContacts using type$email$provider triples and no frequency
	 * fields; the EmailContact is created inside the inner loop, which still runs once per
	 * accepted entry.
	 */
	public void updateEmailContacts(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("emailContact")){
			ArrayList<EmailContact> emailContactsAL = new ArrayList<EmailContact>();
			if(!oldInputFormatCompatible){
				String [] emailContacts = newContact[columnKeyIdMap.get("emailContact")].split("\\&");
				EmailContact emailContact;
				int tempIndex=0;
				for(String emailContactEl: emailContacts) {
					String [] emailContactInstance = emailContactEl.split("\\$");
					// Only 3-field entries are accepted here; a 5-field entry that the phone
					// parser would take is skipped.
					if(emailContactInstance.length==3){
						for (int k = 0; k < emailContactInstance.length; k++) {
							emailContact = new EmailContact();
							emailContact.setId(this.id+"_emailContactId_"+tempIndex);
							emailContact.setContactId(this.id);
							if(emailContactInstance[k].compareTo("\"null\"")!=0) {
								emailContact.setType(emailContactInstance[k].replaceAll("\"",""));
							}
							emailContact.setEmail(emailContactInstance[k + 1].replaceAll("\"",""));
							emailContact.setProvider(emailContactInstance[k + 2].replaceAll("\"",""));
							emailContactsAL.add(emailContact);
							k = k + 2;
							tempIndex++;
						}
					}
				}
				this.setEmailContacts(emailContactsAL);
			} else{
				// Old layout: type$email pairs with no provider; an odd field count of 3 or more
				// throws ArrayIndexOutOfBoundsException on the last pass, and fewer than two
				// fields leaves the list unchanged.
				String [] emailContactArr = newContact[columnKeyIdMap.get("emailContact")].split("\\$");
				if(emailContactArr.length>=2){
					EmailContact emailContact;
					int tempIndex=0;
					for (int k=0;k<emailContactArr.length;k++) {
						emailContact = new EmailContact();
						emailContact.setId(this.id+"_emailContactId_"+tempIndex);
						emailContact.setContactId(this.id);
						emailContact.setType(emailContactArr[k].replaceAll("\"",""));
						emailContact.setEmail(emailContactArr[k+1].replaceAll("\"",""));
						emailContactsAL.add(emailContact);
						k = k + 1;
						tempIndex++;
					}
					this.setEmailContacts(emailContactsAL);
				}
			}
		}
	}

	/**
	 * Appends one default email whose index is the current list size; 3 fields in the new layout,
	 * 2 in the old, other counts add nothing.
	 */
	public void updateEmailContactsDefault(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("emailContactDefault")){
			if(!oldInputFormatCompatible){
				EmailContact emailContact;
				int tempIndex=this.getEmailContacts().size();
				String [] emailContactInstance = newContact[columnKeyIdMap.get("emailContactDefault")].split("\\$");
				emailContact = new EmailContact();
				if(emailContactInstance.length==3){
					for (int k = 0; k < emailContactInstance.length; k++) {
						emailContact.setId(this.id+"_emailContactId_"+tempIndex);
						emailContact.setContactId(this.id);
						if(emailContactInstance[k].compareTo("\"null\"")!=0) {
								emailContact.setType(emailContactInstance[k].replaceAll("\"",""));
							}
						emailContact.setEmail(emailContactInstance[k + 1].replaceAll("\"",""));
						emailContact.setProvider(emailContactInstance[k + 2].replaceAll("\"",""));
						emailContact.setDefault(true);
						k = k + 2;
					}
					this.getEmailContacts().add(emailContact);
				}
			} else{
				EmailContact emailContact;
				int tempIndex = this.getEmailContacts().size();
				String [] emailContactInstance = newContact[columnKeyIdMap.get("emailContactDefault")].split("\\$");
				emailContact = new EmailContact();
				if(emailContactInstance.length==2){
					for (int k = 0; k < emailContactInstance.length; k++) {
						emailContact.setId(this.id+"_emailContactId_"+tempIndex);
						emailContact.setContactId(this.id);
						if(emailContactInstance[k].compareTo("\"null\"")!=0) {
								emailContact.setType(emailContactInstance[k].replaceAll("\"",""));
							}
						emailContact.setEmail(emailContactInstance[k + 1].replaceAll("\"",""));
						emailContact.setDefault(true);
						k = k + 1;
					}
					this.getEmailContacts().add(emailContact);
				}
			}
		}
	}

	/**
	 * Same scheme as updateEmailContacts with type$im$provider triples, filling the IM list.
	 */
	public void updateImContacts(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("imContact")){
		  ArrayList<ImContact> imContactsAL = new ArrayList<ImContact>();
			if(!oldInputFormatCompatible){
				String [] imContacts = newContact[columnKeyIdMap.get("imContact")].split("\\&");
				ImContact imContact;
				int tempIndex = 0;
				for(String imContactEl: imContacts) {
					String [] imContactInstance = imContactEl.split("\\$");
					if(imContactInstance.length==3) {
						for (int k = 0; k < imContactInstance.length; k++) {
							imContact = new ImContact();
							imContact.setId(this.id+"_imContactId_"+tempIndex);
							imContact.setContactId(this.id);
							if(imContactInstance[k].compareTo("\"null\"")!=0) {
								imContact.setType(imContactInstance[k].replaceAll("\"",""));
							}
							imContact.setIm(imContactInstance[k + 1].replaceAll("\"",""));
					    	imContact.setProvider(imContactInstance[k + 2].replaceAll("\"",""));
							imContactsAL.add(imContact);
							k = k + 2;
							tempIndex++;
						}
					}
				}
				this.setImContacts(imContactsAL);
			} else{
				// Old layout: type$im pairs, so the field count must be even; the type is stored
				// without the null-word check.
				String [] imContactArr = newContact[columnKeyIdMap.get("imContact")].split("\\$");
				if(imContactArr.length>=2){
					ImContact imContact;
					int tempIndex = 0;
					for (int k=0;k<imContactArr.length;k++) {
						imContact = new ImContact();
						imContact.setId(this.id+"_imContactId_"+tempIndex);
						imContact.setContactId(this.id);
						imContact.setType(imContactArr[k].replaceAll("\"",""));
						imContact.setIm(imContactArr[k+1].replaceAll("\"",""));
						imContactsAL.add(imContact);
						k = k + 1;
						tempIndex++;
					}
					this.setImContacts(imContactsAL);
				}
			}
		}
	}

	/**
	 * Appends one default IM entry indexed by the current list size; 3 fields in the new layout, 2
	 * in the old.
	 */
	public void updateImContactsDefault(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("imContactDefault")){
			if(!oldInputFormatCompatible){
				ImContact imContact;
				int tempIndex =this.getImContacts().size();
				String [] imContactInstance = newContact[columnKeyIdMap.get("imContactDefault")].split("\\$");
				imContact = new ImContact();
				if(imContactInstance.length==3){
					for (int k = 0; k < imContactInstance.length; k++) {
						imContact.setId(this.id+"_imContactId_"+tempIndex);
						imContact.setContactId(this.id);
						if(imContactInstance[k].compareTo("\"null\"")!=0) {
							imContact.setType(imContactInstance[k].replaceAll("\"",""));
						}
						imContact.setIm(imContactInstance[k + 1].replaceAll("\"",""));
						imContact.setProvider(imContactInstance[k + 2].replaceAll("\"",""));
						imContact.setDefault(true);
						k = k + 2;
					}
					this.getImContacts().add(imContact);
				}
			} else{
				ImContact imContact;
				int tempIndex =this.getImContacts().size();
				String [] imContactInstance = newContact[columnKeyIdMap.get("imContactDefault")].split("\\$");
				imContact = new ImContact();
				if(imContactInstance.length==2){
					for (int k = 0; k < imContactInstance.length; k++) {
						imContact.setId(this.id+"_imContactId_"+tempIndex);
						imContact.setContactId(this.id);
						if(imContactInstance[k].compareTo("\"null\"")!=0) {
							imContact.setType(imContactInstance[k].replaceAll("\"",""));
						}
						imContact.setIm(imContactInstance[k + 1].replaceAll("\"",""));
						imContact.setDefault(true);
						k = k + 1;
					}
					this.getImContacts().add(imContact);
				}
			}
		}
	}

	/**
	 * New layout: four fields per entry, type$address$postalCode$provider; k jumps by 3, so the
	 * inner loop again runs once per entry and other counts are dropped.
	 */
	public void updateAddresses(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("addresses")){
		  ArrayList<Address> addressAL = new ArrayList<Address>();
			if(!oldInputFormatCompatible){
				String [] addresses = newContact[columnKeyIdMap.get("addresses")].split("\\&");
				Address address;
				int tempIndex = 0;
				for(String addressEl: addresses) {
					String [] addressInstance = addressEl.split("\\$");
					if(addressInstance.length==4){
						for (int k = 0; k < addressInstance.length; k++) {
							address = new Address();
							address.setId(this.id+"_addressContactId_"+tempIndex);
							address.setContactId(this.id);
							if(addressInstance[k].compareTo("\"null\"")!=0) {
								address.setType(addressInstance[k].replaceAll("\"",""));
							}
							address.setAddress(addressInstance[k + 1].replaceAll("\"",""));
							address.setPostalCode(addressInstance[k + 2].replaceAll("\"",""));
							address.setProvider(addressInstance[k + 3].replaceAll("\"",""));
							addressAL.add(address);
							k = k + 3;
							tempIndex++;
						}
					}
				}
				this.setAddresses(addressAL);
			}else{
				// Old layout: type$address$postalCode triples with k moving by 3 per pass, so the
				// field count must be a multiple of three; any other count of 2 or more reads past
				// the array and throws ArrayIndexOutOfBoundsException.
				String [] addressArr = newContact[columnKeyIdMap.get("addresses")].split("\\$");
				if(addressArr.length>=2){
					Address address;
					int tempIndex=0;
					for (int k=0;k<addressArr.length;k++) {
						address = new Address();
						address.setId(this.id+"_addressContactId_"+tempIndex);
						address.setContactId(this.id);
						address.setType(addressArr[k].replaceAll("\"",""));
						address.setAddress(addressArr[k+1].replaceAll("\"",""));
						address.setPostalCode(addressArr[k+2].replaceAll("\"",""));
						addressAL.add(address);
						k = k + 2;
						tempIndex++;
					}
					this.setAddresses(addressAL);
				}
			}
		}
	}
	
	/**
	 * Appends one default address indexed by the current list size; 4 fields in the new layout, 3
	 * in the old, other counts add nothing.
	 */
	public void updateAddressesDefault(final String[] newContact, final HashMap<String, Integer> columnKeyIdMap){
		if(columnKeyIdMap.containsKey("addressesDefault")){
			if(!oldInputFormatCompatible){
				Address address;
				int tempIndex = this.getAddresses().size();
				String [] addressInstance = newContact[columnKeyIdMap.get("addressesDefault")].split("\\$");
				address = new Address();
				if(addressInstance.length==4){
					for (int k = 0; k < addressInstance.length; k++) {
						address.setId(this.id+"_addressContactId_"+tempIndex);
						address.setContactId(this.id);
						if(addressInstance[k].compareTo("\"null\"")!=0) {
							address.setType(addressInstance[k].replaceAll("\"",""));
						}
						address.setAddress(addressInstance[k + 1].replaceAll("\"",""));
						address.setPostalCode(addressInstance[k + 2].replaceAll("\"",""));
						address.setProvider(addressInstance[k + 3].replaceAll("\"",""));
						address.setDefault(true);
						k = k + 3;
					}
					this.getAddresses().add(address);
				}
			}else{
				Address address;
				int tempIndex = this.getAddresses().size();
				String [] addressInstance = newContact[columnKeyIdMap.get("addressesDefault")].split("\\$");
				address = new Address();
				if(addressInstance.length==3){
					for (int k = 0; k < addressInstance.length; k++) {
						address.setId(this.id+"_addressContactId_"+tempIndex);
						address.setContactId(this.id);
						if(addressInstance[k].compareTo("\"null\"")!=0) {
							address.setType(addressInstance[k].replaceAll("\"",""));
						}
						address.setAddress(addressInstance[k + 1].replaceAll("\"",""));
						address.setPostalCode(addressInstance[k + 2].replaceAll("\"",""));
						address.setDefault(true);
						k = k + 2;
					}

					this.getAddresses().add(address);
				}
			}
		}
	}
  
  // ~ phone structure ~
  public static class PhoneContact extends GenericData{
    /**
     * Built by the update methods as "<contactId>_phoneContactId_<n>"; contactId below holds the
     * owning contact's int id.
     */
    private String id;
    private String number;
    private String type;
    private String provider;
    /**
     * Among this file's methods only updatePhoneContactDefault sets it to true.
     */
    private boolean isDefault;
    private int contactId;
    /**
     * Both stay 0 unless a 5-field new-layout entry or the old layout filled them.
     */
    private int frequencyCall;
    private int frequencySms;
    /**
     * Row parsing never touches it; only setSurrogate changes it.
     */
    private boolean isSurrogate;
   
    /**
     * Frequencies are always written, 0 when never set, while isDefault and isSurrogate appear
     * only with value 1; a missing key therefore means false.
     */
    @SuppressWarnings("unchecked")
		public JSONObject getJson(){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", this.id);
			jsonObject.put("contactId", this.contactId);
			jsonObject.put("number", this.number);
			jsonObject.put("type", this.type);
			jsonObject.put("provider", this.provider);
			jsonObject.put("frequencyCall", this.frequencyCall);
			jsonObject.put("frequencySms", this.frequencySms);
			if(this.isDefault)
				jsonObject.put("isDefault",1);
			if(this.isSurrogate)
				jsonObject.put("isSurrogate",1);
			return jsonObject;
		}
    
    public int getContactId(){return this.contactId;}
    public void setContactId(int contactId){this.contactId=contactId;}
  	public String getId(){return this.id;}
    public void setId(String id){this.id=id;}
    public String getNumber(){return this.number;}
    public String getType(){return this.type;}
    public void setNumber(String number){this.number=number;}
    public void setType(String type){this.type=type;}
    public boolean isDefault(){return this.isDefault;}
    public void setDefault(boolean isDefault){this.isDefault=isDefault;}
    public String getProvider(){return this.provider;}
    public void setProvider(String provider){this.provider=provider;}
    public int getFrequencyCall(){return this.frequencyCall;}
    public void setFrequencyCall(int frequencyCall){this.frequencyCall=frequencyCall;}
    public int getFrequencySms(){return this.frequencySms;}
    public void setFrequencySms(int frequencySms){this.frequencySms=frequencySms;}
    public boolean isSurrogate(){return this.isSurrogate;}
    public void setSurrogate(boolean isSurrogate){this.isSurrogate=isSurrogate;}
    
  }
  
  // ~ email structure ~
  public static class EmailContact extends GenericData {
    /**
     * Same shape as PhoneContact without the call and SMS frequencies.
     */
    private String id;
    private String email;
    private String type;
    private String provider;
    private boolean isDefault;
    private boolean isSurrogate;
    private int contactId;
    
    public int getContactId(){return this.contactId;}
    public void setContactId(int contactId){this.contactId=contactId;}
    
    /**
     * Writes isDefault and isSurrogate only when true, like the phone entry.
     */
    @SuppressWarnings("unchecked")
		public JSONObject getJson(){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", this.id);
			jsonObject.put("contactId", this.contactId);
			jsonObject.put("email", this.email);
			jsonObject.put("type", this.type);
			jsonObject.put("provider", this.provider);
			if(this.isDefault)
				jsonObject.put("isDefault",1);
			if(this.isSurrogate)
				jsonObject.put("isSurrogate",1);
			return jsonObject;
		}
		
		public String getId(){return this.id;}
		public String getEmail(){return this.email;}
    public void setId(String id){this.id=id;}
    public void setEmail(String email){this.email=email;}
    public String getType(){return this.type;}
    public void setType(String type){this.type=type;}
    public boolean isDefault(){return this.isDefault;}
    public void setDefault(boolean isDefault){this.isDefault=isDefault;}
    public String getProvider(){return this.provider;}
    public void setProvider(String provider){this.provider=provider;}
    public boolean isSurrogate(){return this.isSurrogate;}
    public void setSurrogate(boolean isSurrogate){this.isSurrogate=isSurrogate;}
    
  }
  
  // ~ im structure ~
  public static class ImContact extends GenericData{
    /**
     * Like EmailContact but without isSurrogate; the handle text is held in im.
     */
    private String id;
    private String im;
    private String type;
    private String provider;
    private boolean isDefault;
    private int contactId;
    
    /**
     * Only isDefault is conditional here, written as 1 when true.
     */
    @SuppressWarnings("unchecked")
		public JSONObject getJson(){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", this.id);
			jsonObject.put("contactId", this.contactId);
			jsonObject.put("im", this.im);
			jsonObject.put("type", this.type);
			jsonObject.put("provider", this.provider);
			if(this.isDefault)
				jsonObject.put("isDefault",1);
			return jsonObject;
		}
		
    public String getId(){return this.id;}
    public String getIm(){return this.im;}
		public void setId(String id){this.id=id;}
    public void setIm(String im){this.im=im;}
    public int getContactId(){return this.contactId;}
    public void setContactId(int contactId){this.contactId=contactId;}
    public String getType(){return this.type;}
    public void setType(String type){this.type=type;}
    public boolean isDefault(){return this.isDefault;}
    public void setDefault(boolean isDefault){this.isDefault=isDefault;}
    public String getProvider(){return this.provider;}
    public void setProvider(String provider){this.provider=provider;}
    
  }
  
  // ~ addresses structure ~
  public static class Address extends GenericData {
    /**
     * Fields come from the address update methods; provider stays null in the old layout.
     */
    private String id;
    private String address;
    private String postalCode;
    private String type;
    private String provider;
    private boolean isDefault;
    private int contactId;
    
    /**
     * Uses the keys "addr" and "zipCode", not the field names address and postalCode.
     */
    @SuppressWarnings("unchecked")
		public JSONObject getJson(){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", this.id);
			jsonObject.put("contactId", this.contactId);
			jsonObject.put("addr", this.address);
			jsonObject.put("zipCode", this.postalCode);
			jsonObject.put("type", this.type);
			jsonObject.put("provider", this.provider);
			if(this.isDefault)
				jsonObject.put("isDefault",1);
			return jsonObject;
		}

  	public String getId(){return this.id;}
  	public int getContactId(){return this.contactId;}
    public void setContactId(int contactId){this.contactId=contactId;}
    public void setId(String id){this.id=id;}
    public String getType(){return this.type;}
    public void setType(String type){this.type=type;}
    public boolean isDefault(){return this.isDefault;}
    public void setDefault(boolean isDefault){this.isDefault=isDefault;}
    public String getProvider(){return this.provider;}
    public void setProvider(String provider){this.provider=provider;}
  	public String getAddress(){return this.address;}
  	public String getPostalCode(){return this.postalCode;}
    public void setAddress(String address){this.address=address;}
    public void setPostalCode(String postalCode){this.postalCode=postalCode;}
  
  }
  
  /**
   * Accepts text that SimpleDateFormat parses with yyyy-MM-dd'T'HH:mm:ssZ, e.g.
   * "1990-05-17T08:30:00+0200"; "1990-05-17" fails and gives false. Lenient mode rolls
   * out-of-range fields over instead of rejecting them, so month 13 passes, and parse(String) need
   * not use the whole text, so anything after the zone is ignored.
   */
  private boolean isValidDateFormat(String dateToTest){
    boolean isValidDateFormat=false;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    sdf.setLenient(true);
    try{
      // A ParseException leaves the flag false; the parsed Date itself is discarded, since only
      // the check matters.
      sdf.parse(dateToTest);
      isValidDateFormat=true;
    }catch(ParseException parseExc){
    }
    
    return isValidDateFormat;
  }
  
	// ~ getters ~ 
  public String getFirstName() { return this.firstName;}
  public String getLastName() {return this.lastName;}
  public String getNickName() {return this.nickName;}
  public String getMiddleName() {return this.middleName;}
  /**
   * Returns the live list; updateRels appends through it.
   */
  public List<String> getRels() {return this.rels;}
  public String getBirthday() {return this.birthday;}
  public String getAnniversary() {return this.anniversary;}
  public List<String> getWebsites() {return this.websites;}
  /**
   * Overloaded by setWebsites(List) below; both keep the given list itself, so later
   * updateWebsites calls append to the caller's list.
   */
  public void setWebsites(ArrayList<String> websites){this.websites=websites;}
  public List<String> getProviders() {return this.providers;}
  public void setProviders(ArrayList<String> providers){this.providers=providers;}
  public String getCompany() {return this.company;}
  
  //  setters
  public void setBirthday(String birthday){
  	// Failing text stores null, clearing any earlier birthday, and getJson then writes null for
  	// it.
  	if (isValidDateFormat(birthday))
    	this.birthday = birthday;
    else
      this.birthday = null;
  }
  /**
   * Same rule as setBirthday: invalid text stores null.
   */
  public void setAnniversary(String anniversary){
    if (isValidDateFormat(anniversary))
      this.anniversary = anniversary;
    else
      this.anniversary = null;
  }
  public void setCompany(String company){this.company = company;}
  public String getFirstNamePhonetic() { return this.firstNamePhonetic;}
  public void setFirstNamePhonetic(String firstNamePhonetic) { this.firstNamePhonetic=firstNamePhonetic;}
	public String getLastNamePhonetic() { return this.lastNamePhonetic;}
  public void setLastNamePhonetic(String lastNamePhonetic) { this.lastNamePhonetic=lastNamePhonetic;}
	public String getNickNamePhonetic() { return this.nickNamePhonetic;}
  public void setNickNamePhonetic(String nickNamePhonetic) { this.nickNamePhonetic=nickNamePhonetic;}
	public String getGender() { return this.gender;}
  public void setGender(String gender) { this.gender=gender;}
  /**
   * Like the ArrayList overload above, keeps the given list itself; a null list makes
   * getProvidersJsonArray and getJson throw NullPointerException on size().
   */
  public void setProviders(List<String> providers){ this.providers=providers; }
  public int getFrequency(){ return this.frequency; }
  public void setFrequency(int frequency){ this.frequency=frequency; }
  public boolean isSurrogate(){ return this.isSurrogate; }
  public void setSurrogate(boolean isSurrogate){ this.isSurrogate=isSurrogate; }
  
  // get scope
  public int getId(){ return this.id; }
  
	public String getUserId(){ return this.userId; }
	/**
	 * Live list read by the Default update methods for the next index and appended to by them.
	 */
	public List<PhoneContact> getPhoneContacts(){ return this.phoneContacts; }
	public List<EmailContact> getEmailContacts(){ return this.emailContacts; }
	
	// set scope
	public void setFirstName(String firstName){ this.firstName=firstName; }
	public void setLastName(String lastName){ this.lastName=lastName; }
  public void setMiddleName(String middleName) { this.middleName=middleName;}
  public void setNickName(String nickName){ this.nickName=nickName; }
	public void setRels(List<String> rels){ this.rels=rels; }
	/**
	 * Set this before any list or Default update, since those read this.id when they build entry
	 * ids.
	 */
	public void setId(int id){ this.id=id; }
	public void setUserId(String userId){ this.userId=userId; }
	public boolean isDeviceOwner(){ return this.isDeviceOwner; }
	public void setDeviceOwner(boolean isDeviceOwner){ this.isDeviceOwner=isDeviceOwner; }
  public void setWebsites(List<String> websites) { this.websites=websites;}
  	
	/**
	 * Stores the given list itself; a null list is skipped by toString but makes
	 * updatePhoneContactDefault throw NullPointerException on size().
	 */
	public void setPhoneContacts(List<PhoneContact> phoneContacts){ this.phoneContacts=phoneContacts; }
	public List<Address> getAddresses() { return this.addresses;}
  public void setAddresses(List<Address> addresses) { this.addresses=addresses;}
	public void setEmailContacts(List<EmailContact> emailContacts){ this.emailContacts=emailContacts; }
	public List<ImContact> getImContacts() { return this.imContacts;}
  public void setImContacts(List<ImContact> imContacts) { this.imContacts=imContacts;}
  
  /**
   * Joins the elements with commas inside brackets and parses that text, so each element must be
   * JSON text on its own: "\"a\"" becomes the string a. A comma inside quotes survives, since
   * updateRels split it and this join restores it, turning "\"a" and "b\"" back into "a,b". An
   * empty list gives "[]" and an empty array.
   */
  @SuppressWarnings("unchecked")
  public JSONArray getRelsJsonArray(){
    JSONParser jsonParser = new JSONParser();
    String relsArrayInStr = "[";
    for (int i=0; i < rels.size(); i++) {
      if(i!=(rels.size()-1))
        relsArrayInStr=relsArrayInStr+rels.get(i)+",";
      else
        relsArrayInStr=relsArrayInStr+rels.get(i);
    }
    relsArrayInStr+="]";
    JSONArray jsonArray = new JSONArray();
    try{
      jsonArray = (JSONArray) jsonParser.parse(relsArrayInStr);
    }catch (org.json.simple.parser.ParseException parseExc){
      // On a parse failure prints a message and returns an empty array, so one bad element drops
      // every rel from the JSON.
      System.out.println("Sorry, thee was an error parsing the relations");
    }
    return jsonArray;
  }
  
  /**
   * Same join-and-parse scheme as getRelsJsonArray, applied to websites.
   */
  @SuppressWarnings("unchecked")
  public JSONArray getWebsitesJsonArray(){
    JSONParser jsonParser = new JSONParser();
    String websitesArrayInStr = "[";
    for (int i=0; i < websites.size(); i++) {
      if(i!=(websites.size()-1))
        websitesArrayInStr=websitesArrayInStr+websites.get(i)+",";
      else
        websitesArrayInStr=websitesArrayInStr+websites.get(i);
    }
    websitesArrayInStr+="]";
    JSONArray jsonArray = new JSONArray();
    try{
      jsonArray = (JSONArray) jsonParser.parse(websitesArrayInStr);
    }catch (org.json.simple.parser.ParseException parseExc){
      System.out.println("Sorry, thee was an error parsing the websites");
    }
    return jsonArray;
  }
  
  /**
   * Same join-and-parse scheme as getRelsJsonArray; it never returns null.
   */
  @SuppressWarnings("unchecked")
  public JSONArray getProvidersJsonArray(){
    JSONParser jsonParser = new JSONParser();
    String providersArrayInStr = "[";
    for (int i=0; i < providers.size(); i++) {
      if(i!=(providers.size()-1))
        providersArrayInStr=providersArrayInStr+providers.get(i)+",";
      else
        providersArrayInStr=providersArrayInStr+providers.get(i);
    }
    providersArrayInStr+="]";
    JSONArray jsonArray = new JSONArray();
    try{
      jsonArray = (JSONArray) jsonParser.parse(providersArrayInStr);
    }catch (org.json.simple.parser.ParseException parseExc){
      System.out.println("Sorry, thee was an error parsing the providers");
    }
    return jsonArray;
  }
  
  /**
   * Prints a readable dump in which null lists are skipped and empty ones print as empty braces.
   * Nested entries are read through their private fields, which the outer class may access; entry
   * ids, default flags and phone frequencies are not printed.
   */
  @Override
  public String toString(){
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Contact:{\n");
    stringBuilder.append("\tid:").append(this.id).append("\n");
    stringBuilder.append("\tuserId:").append(this.userId).append("\n");
    stringBuilder.append("\tfirstName:").append(this.firstName).append("\n");
    stringBuilder.append("\tlastName:").append(this.lastName).append("\n");
    stringBuilder.append("\tmiddleName:").append(this.middleName).append("\n");
    stringBuilder.append("\tnickname:").append(this.nickName).append("\n");
    stringBuilder.append("\tbirthday:").append(this.birthday).append("\n");
    stringBuilder.append("\tanniversary:").append(this.anniversary).append("\n");
    stringBuilder.append("\tcompany:").append(this.company).append("\n");
    stringBuilder.append("\tfrequency:").append(this.frequency).append("\n");
    if(this.rels!=null) {
      stringBuilder.append("\tRelationships:{\n");
      for (int i=0; i < this.rels.size(); i++) {
        stringBuilder.append("\t\tRel: ").append(this.rels.get(i)).append("\n");
      }
      stringBuilder.append("\t}\n");
    }
    if(this.websites!=null){
      stringBuilder.append("\tWebsites:{\n");
      for (int i=0; i < this.websites.size(); i++) {
        stringBuilder.append("\t\tWebsite: ").append(this.websites.get(i)).append("\n");
      }
      stringBuilder.append("\t}\n");
    }
    if(this.providers!=null) {
      stringBuilder.append("\tProviders:{\n");
      for (int i=0; i < providers.size(); i++) {
        stringBuilder.append("\t\tProvider: ").append(providers.get(i)).append("\n");
      }
      stringBuilder.append("\t}\n");
    }
    if(this.phoneContacts!=null){
      stringBuilder.append("\tPhoneContacts:{\n");
      for(int i=0;i<this.phoneContacts.size();i++){
        stringBuilder.append("\t\tPhoneContact:{\n");
        stringBuilder.append("\t\t\tPhone Number: ").append(this.phoneContacts.get(i).number).append("\n");
        stringBuilder.append("\t\t\tPhone Type: ").append(this.phoneContacts.get(i).type).append("\n");
        stringBuilder.append("\t\t\tPhone Provider: ").append(this.phoneContacts.get(i).provider).append("\n");
        stringBuilder.append("\t\t}\n");
      }
      stringBuilder.append("\t}\n");
    }
    
    if(this.emailContacts!=null){
      stringBuilder.append("\tEmailContacts:{\n");
      for(int i=0;i<this.emailContacts.size();i++){
        stringBuilder.append("\t\tEmailContact:{\n ");
        stringBuilder.append("\t\t\tEmail: ").append(this.emailContacts.get(i).email).append("\n");
        stringBuilder.append("\t\t\tEmail Type: ").append(this.emailContacts.get(i).type).append("\n");
        stringBuilder.append("\t\t\tEmail Provider: ").append(this.emailContacts.get(i).provider).append("\n");
        stringBuilder.append("\t\t}\n");
      }
      stringBuilder.append("\t}\n");
    }
    
    if(this.imContacts!=null){
      stringBuilder.append("\tImContacts:{\n");
      for(int i=0;i<this.imContacts.size();i++){
        stringBuilder.append("\t\tImContact:{\n ");
        stringBuilder.append("\t\t\tIM: ").append(this.imContacts.get(i).im).append("\n");
        stringBuilder.append("\t\t\tIM Type: ").append(this.imContacts.get(i).type).append("\n");
        stringBuilder.append("\t\t\tIM Provier: ").append(this.imContacts.get(i).provider).append("\n");
        stringBuilder.append("\t\t}\n");
      }
      stringBuilder.append("\t}\n");
    }
    
    if(this.addresses!=null){
      stringBuilder.append("\tAddresses:{\n");
      for(int i=0;i<this.addresses.size();i++){
        stringBuilder.append("\t\tAddress:{\n ");
        stringBuilder.append("\t\t\tAddr: ").append(this.addresses.get(i).address).append("\n");
        stringBuilder.append("\t\t\tAddr Postal Code: ").append(this.addresses.get(i).postalCode).append("\n");
        stringBuilder.append("\t\t\tAddr Type: ").append(this.addresses.get(i).type).append("\n");
        stringBuilder.append("\t\t\tAddr Provider: ").append(this.addresses.get(i).provider).append("\n");
        stringBuilder.append("\t\t}\n");
      }
      stringBuilder.append("\t}\n");
    }
    stringBuilder.append("}\n");
 
    return stringBuilder.toString();
  }
  
	public boolean isOldInputFormatCompatible() {return oldInputFormatCompatible;}
	/**
	 * Set before any list or Default update runs, because each of them checks the flag when called
	 * and parses with the layout it selects.
	 */
	public void setOldInputFormatCompatible(boolean oldInputFormatCompatible) {this.oldInputFormatCompatible = oldInputFormatCompatible;}
    
}
