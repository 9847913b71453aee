/*
 * Turns categorized test data into the PDX dictionaries and sequences of an upload payload.
 * createDataList checks six known category keys in a fixed order and turns each one present into a
 * data-list entry. That entry's actions hold an optional clear_all followed by one add action
 * whose list carries the items. Contacts become nested dictionaries with parallel type and id
 * sequences, while albums, artists, songs, playlists and applications send only their titles.
 * createUploadDone closes an upload with a block count and one checksum entry per non-empty
 * category list held by DataToUpload.
 */
package com.ixnotec.nlpsTesting.nvc.business;

import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Album;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Application;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Artist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.GenericData;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.NewPlaylist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Song;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXDictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXSequence;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;

import java.util.List;
import java.util.Map;

public class DataToUploadOldFormat extends DataToUpload {

  @Override
  public Sequence createDataList(Map<String, List<GenericData>> elMap, Map<String, Boolean> clearAllControlMap) {
    Sequence dataList = new PDXSequence();
    if (elMap.containsKey("contacts"))
        dataList.addDictionary(buildContactsForDataList(elMap.get("contacts"), clearAllControlMap.get("contacts")));
    if (elMap.containsKey("albums"))
        dataList.addDictionary(buildAlbumsForDataList(elMap.get("albums"), clearAllControlMap.get("albums")));
    if (elMap.containsKey("artists"))
        dataList.addDictionary(buildArtistsForDataList(elMap.get("artists"), clearAllControlMap.get("artists")));
    if (elMap.containsKey("songs"))
        dataList.addDictionary(buildSongsForDataList(elMap.get("songs"), clearAllControlMap.get("songs")));
    if (elMap.containsKey("playlists"))
        dataList.addDictionary(buildPlaylistsForDataList(elMap.get("playlists"), clearAllControlMap.get("playlists")));
    if (elMap.containsKey("applications"))
        dataList.addDictionary(buildApplicationsList(elMap.get("applications"), clearAllControlMap.get("applications")));
    return dataList;
  }

  @Override
  public Dictionary createDataListItem(String id, String type, Sequence actions) {
    Dictionary dataListItem= new PDXDictionary();
    dataListItem.addUTF8String("id", id);
    dataListItem.addUTF8String("type", type);
    dataListItem.addSequence("actions", actions);
    return dataListItem;
  }

  @Override
  public Sequence createDataListItemActions(String dataListItemType) {
    return new PDXSequence();
  }
  
  /**
   * Order matters: when isFirstBlock is true the clear_all action is added before the add action,
   * so the receiver empties the list before taking the new items. Later blocks pass false and
   * carry only the add action, so their items append to what earlier blocks sent.
   */
  public Sequence createDataListItemActions(List<GenericData> elList, String dataListItemType, boolean isFirstBlock) {
	    Sequence actionsItem = new PDXSequence();
	    // the first block clears all previously uploaded items
	    if (isFirstBlock)
	        actionsItem.addDictionary(createActionsItemClearAll());
        actionsItem.addDictionary(createActionsItem("add", elList, dataListItemType));
	    return actionsItem;
	  }

  /**
   * Wraps the item list as {action:actionType, content:{list:[...]}}; the only actionType passed
   * in this class is "add".
   */
  private Dictionary createActionsItem(String actionType, List<GenericData> elList, String dataListItemType) {
    Dictionary action = new PDXDictionary();
    Dictionary content = new PDXDictionary();
    // fill the list
    content.addSequence("list", createActionsItemList(dataListItemType, elList));
    action.addUTF8String("action", actionType);
    action.addDictionary("content", content);
    return action;
  }
  
  /**
   * Uses the same {action, content:{list}} shape as an add action, but with an empty list, so both
   * kinds of action have the same structure.
   */
  private Dictionary createActionsItemClearAll() {
	    Dictionary action = new PDXDictionary();
	    Dictionary content = new PDXDictionary();
	    content.addSequence("list", new PDXSequence());
	    action.addUTF8String("action", "clear_all");
	    action.addDictionary("content", content);
	    return action;
	  }
  
  private Sequence createActionsItemList(String dataListItemType, List<GenericData> elList) {
    // compareTo(...) == 0 is an exact string match on the category name. A type matching none of
    // the six leaves the sequence empty. Each element is cast to the class for its category, so a
    // list whose items do not match that category throws ClassCastException. Only contacts produce
    // dictionaries; the other five add one title string per item, in list order.
    Sequence actionsItemList = new PDXSequence();
    if (dataListItemType.compareTo("contacts") == 0)
        for(int i=0; i< elList.size(); i++)
            actionsItemList.addDictionary(createContact((Contact)elList.get(i)));
    else if (dataListItemType.compareTo("albums") == 0)
        for(int i=0; i< elList.size(); i++)
            actionsItemList.addUTF8String(((Album)elList.get(i)).getTitle());
    else if (dataListItemType.compareTo("artists") == 0)
        for(int i=0; i< elList.size(); i++)
            actionsItemList.addUTF8String(((Artist)elList.get(i)).getTitle());
    else if (dataListItemType.compareTo("songs") == 0)
        for(int i=0; i< elList.size(); i++)
            actionsItemList.addUTF8String(((Song)elList.get(i)).getTitle());
    else if (dataListItemType.compareTo("playlists") == 0)
        for(int i=0; i< elList.size(); i++)
            actionsItemList.addUTF8String(((NewPlaylist)elList.get(i)).getTitle());
    else if (dataListItemType.compareTo("applications") == 0)
        for(int i=0; i< elList.size(); i++)
            actionsItemList.addUTF8String(((Application)elList.get(i)).getTitle());
    return actionsItemList;
  }

  private Dictionary createContact(Contact elContact) {
    // First and last names are left out only when null, while middle and nick names are also left
    // out when they are the literal text "null" or empty. For example, a contact with middleName
    // "null" and nickName "Bo" gets nick_name but no middle_name key.
    Dictionary contact = new PDXDictionary();
    if(elContact.getFirstName() != null){
        contact.addUTF8String("first_name", elContact.getFirstName());
    }
    if(elContact.getLastName() != null){
        contact.addUTF8String("last_name", elContact.getLastName());
    }
    if(elContact.getMiddleName() != null && elContact.getMiddleName().compareTo("null") != 0 && elContact.getMiddleName().compareTo("") != 0){
        contact.addUTF8String("middle_name", elContact.getMiddleName());
    }
    if(elContact.getNickName() != null && elContact.getNickName().compareTo("null") != 0 && elContact.getNickName().compareTo("") != 0){
        contact.addUTF8String("nick_name", elContact.getNickName());
    }
    // additional_info is always attached, even when a contact has no addresses, phones, emails,
    // IMs or relations.
    contact.addDictionary("additional_info", createAdditionalInfoForContact(elContact));
    return contact;
    
  }

  private Dictionary createAdditionalInfoForContact(Contact elContact) {
    Dictionary additionalInfo = new PDXDictionary();
    // contact id
    additionalInfo.addUTF8String("id", elContact.getId() + "");
    
    // ADDRESS CONTACT
    List<Contact.Address> addresses = elContact.getAddresses();
    // The types and ids sequences for each channel have the same length and order, so index i in
    // addrTypes and index i in addrIds describe the same address. The default id key is written
    // only when at least one entry is flagged as default.
    if(addresses.size() > 0){
        additionalInfo.addSequence("addrTypes", createAddressTypesSeq(elContact));
        additionalInfo.addSequence("addrIds", createAddressIdsSeq(elContact));

        // Scans the list twice, once to test for a default and once to fetch it, so the ""
        // fallback in the getter is never reached from here.
        if(dataContainsDefaultAddressId(elContact)){
            additionalInfo.addUTF8String("defaultAddrId", getDefaultAddressId(elContact));
        }
    }
    
    // PHONE CONTACT
    List<Contact.PhoneContact> phoneContacts = elContact.getPhoneContacts();
    // Phone, email and IM blocks follow the same rules as addresses: they are skipped when the
    // list is empty and carry aligned type and id sequences plus an optional default id.
    if(phoneContacts.size() > 0){
        additionalInfo.addSequence("phoneTypes", createPhoneTypesSeq(elContact));
        additionalInfo.addSequence("phoneIds", createPhoneIdsSeq(elContact));

        if(dataContainsDefaultPhoneId(elContact)){
            additionalInfo.addUTF8String("defaultPhoneId", getDefaultPhoneId(elContact));
        }
    }
    
    // EMAIL CONTACT
    List<Contact.EmailContact> emailsContacts = elContact.getEmailContacts();
    if(emailsContacts.size() > 0){
        additionalInfo.addSequence("emailTypes", createEmailTypesSeq(elContact));
        additionalInfo.addSequence("emailIds", createEmailIdsSeq(elContact));

        if(dataContainsDefaultEmailId(elContact)){
            additionalInfo.addUTF8String("defaultEmailId", getDefaultEmailId(elContact));
        }
    }
    
    // IM CONTACT
    List<Contact.ImContact> imsContacts = elContact.getImContacts();
    if(imsContacts.size() > 0){
        additionalInfo.addSequence("imTypes", createImTypesSeq(elContact));
        additionalInfo.addSequence("imIds", createImIdsSeq(elContact));

        if(dataContainsDefaultImId(elContact)){
            additionalInfo.addUTF8String("defaultImId", getDefaultImId(elContact));
        }
    }
    
    // RELATION CONTACT
    additionalInfo.addSequence("relationships", createRelationsSeq(elContact));

    return additionalInfo;
  }
  
  /**
   * A null type becomes "" instead of being skipped, which keeps positions aligned with addrIds;
   * for example, types [home, null] give ["home", ""].
   */
  private Sequence createAddressTypesSeq(Contact elContact){
      Sequence seq = new PDXSequence();
      List<Contact.Address> addresses = elContact.getAddresses();
      for(int i = 0; i < addresses.size(); i++){
          if(addresses.get(i).getType() != null){
              seq.addUTF8String(addresses.get(i).getType());
          }else{
              seq.addUTF8String("");
          }
      }
      
      return seq;
  }
  
  /**
   * Same null-to-"" rule as the types sequence, so both sequences stay the same length as the
   * address list.
   */
  private Sequence createAddressIdsSeq(Contact elContact){
      Sequence seq = new PDXSequence();
      List<Contact.Address> addresses = elContact.getAddresses();
      for(int i = 0; i < addresses.size(); i++){
          if(addresses.get(i).getId() != null){
              seq.addUTF8String(addresses.get(i).getId());
          }else{
              seq.addUTF8String("");
          }
      }
      
      return seq;
  }
  
  /**
   * Returns at the first entry flagged as default; an empty list returns false.
   */
  private boolean dataContainsDefaultAddressId(Contact elContact){
      List<Contact.Address> addresses = elContact.getAddresses();
      for(int i = 0; i < addresses.size(); i++){
          if(addresses.get(i).isDefault()){
              return true;
          }
      }
      
      return false;
  }
  
  /**
   * If several entries are flagged, the first one in list order wins.
   */
  private String getDefaultAddressId(Contact elContact){
      List<Contact.Address> addresses = elContact.getAddresses();
      for(int i = 0; i < addresses.size(); i++){
          if(addresses.get(i).isDefault()){
              return addresses.get(i).getId();
          }
      }
      
      return "";
  }
  
  /**
   * Mirrors createAddressTypesSeq for phone entries, keeping alignment with phoneIds through the
   * same "" substitution.
   */
  private Sequence createPhoneTypesSeq(Contact elContact){
      Sequence seq = new PDXSequence();
      List<Contact.PhoneContact> phoneContacts = elContact.getPhoneContacts();
      for(int i = 0; i < phoneContacts.size(); i++){
          if(phoneContacts.get(i).getType() != null){
              seq.addUTF8String(phoneContacts.get(i).getType());
          }else{
              seq.addUTF8String("");
          }
      }
      
      return seq;
  }
   
  private Sequence createPhoneIdsSeq(Contact elContact){
      Sequence seq = new PDXSequence();
      List<Contact.PhoneContact> phoneContacts = elContact.getPhoneContacts();
      for(int i = 0; i < phoneContacts.size(); i++){
          if(phoneContacts.get(i).getId() != null){
              seq.addUTF8String(phoneContacts.get(i).getId());
          }else{
              seq.addUTF8String("");
          }
      }
      
      return seq;
  }
  
  private boolean dataContainsDefaultPhoneId(Contact elContact){
      List<Contact.PhoneContact> phoneContacts = elContact.getPhoneContacts();
      for(int i = 0; i < phoneContacts.size(); i++){
          if(phoneContacts.get(i).isDefault()){
              return true;
          }
      }
      
      return false;
  }
  
  /**
   * Returns the id of the first default phone entry, matching the rule used for addresses.
   */
  private String getDefaultPhoneId(Contact elContact){
      List<Contact.PhoneContact> phoneContacts = elContact.getPhoneContacts();
      for(int i = 0; i < phoneContacts.size(); i++){
          if(phoneContacts.get(i).isDefault()){
              return phoneContacts.get(i).getId();
          }
      }
      
      return "";
  }
  
  /**
   * Mirrors the address and phone type sequences for email entries.
   */
  private Sequence createEmailTypesSeq(Contact elContact){
      Sequence seq = new PDXSequence();
      List<Contact.EmailContact> emailContacts = elContact.getEmailContacts();
      for(int i = 0; i < emailContacts.size(); i++){
          if(emailContacts.get(i).getType() != null){
              seq.addUTF8String(emailContacts.get(i).getType());
          }else{
              seq.addUTF8String("");
          }
      }
      
      return seq;
  }
   
  private Sequence createEmailIdsSeq(Contact elContact){
      Sequence seq = new PDXSequence();
      List<Contact.EmailContact> emailContacts = elContact.getEmailContacts();
      for(int i = 0; i < emailContacts.size(); i++){
          if(emailContacts.get(i).getId() != null){
              seq.addUTF8String(emailContacts.get(i).getId());
          }else{
              seq.addUTF8String("");
          }
      }
      
      return seq;
  }
  
  private boolean dataContainsDefaultEmailId(Contact elContact){
      List<Contact.EmailContact> emailContacts = elContact.getEmailContacts();
      for(int i = 0; i < emailContacts.size(); i++){
          if(emailContacts.get(i).isDefault()){
              return true;
          }
      }
      
      return false;
  }
  
  private String getDefaultEmailId(Contact elContact){
      List<Contact.EmailContact> emailContacts = elContact.getEmailContacts();
      for(int i = 0; i < emailContacts.size(); i++){
          if(emailContacts.get(i).isDefault()){
              return emailContacts.get(i).getId();
          }
      }
      
      return "";
  }
  
  /**
   * Mirrors the other type sequences for IM entries, keeping alignment with imIds.
   */
  private Sequence createImTypesSeq(Contact elContact){
      Sequence seq = new PDXSequence();
      List<Contact.ImContact> imContacts = elContact.getImContacts();
      for(int i = 0; i < imContacts.size(); i++){
          if(imContacts.get(i).getType() != null){
              seq.addUTF8String(imContacts.get(i).getType());
          }else{
              seq.addUTF8String("");
          }
      }
      
      return seq;
  }
  
  private Sequence createImIdsSeq(Contact elContact){
      Sequence seq = new PDXSequence();
      List<Contact.ImContact> imContacts = elContact.getImContacts();
      for(int i = 0; i < imContacts.size(); i++){
          if(imContacts.get(i).getId() != null){
              seq.addUTF8String(imContacts.get(i).getId());
          }else{
              seq.addUTF8String("");
          }
      }
      
      return seq;
  }
  
  private boolean dataContainsDefaultImId(Contact elContact){
      List<Contact.ImContact> imContacts = elContact.getImContacts();
      for(int i = 0; i < imContacts.size(); i++){
          if(imContacts.get(i).isDefault()){
              return true;
          }
      }
      
      return false;
  }
  
  private String getDefaultImId(Contact elContact){
      List<Contact.ImContact> imContacts = elContact.getImContacts();
      for(int i = 0; i < imContacts.size(); i++){
          if(imContacts.get(i).isDefault()){
              return imContacts.get(i).getId();
          }
      }
      
      return "";
  }
  
  /**
   * Unlike the other contact sequences, null relations are dropped rather than replaced by "", so
   * this sequence can be shorter than getRels(); there is no parallel id sequence it must line up
   * with.
   */
  private Sequence createRelationsSeq(Contact elContact){
      Sequence seq = new PDXSequence();
     List<String> rels = elContact.getRels();
      for(int i = 0; i < rels.size(); i++){
          if(rels.get(i) != null){
              seq.addUTF8String(rels.get(i));
          }
      }
      
      return seq;
  }

  @Override
  protected Sequence createCheckSums() {
    Sequence seq = new PDXSequence();
    if(getContactsAL().size() > 0){
         seq.addDictionary(createCheckSumsElement("contacts", "contacts"));
    }
    if(getAlbumsAL().size() > 0){
         seq.addDictionary(createCheckSumsElement("albums", "custom_words"));
    }
    if(getArtistsAL().size() > 0){
         seq.addDictionary(createCheckSumsElement("artists", "custom_words"));
    }
    if(getSongsAL().size() > 0){
         seq.addDictionary(createCheckSumsElement("songs", "custom_words"));
    }
    if(getPlaylistsAL().size() > 0){
         seq.addDictionary(createCheckSumsElement("playlists", "custom_words"));
    }
    if(getApplicationsAL().size() > 0){
         seq.addDictionary(createCheckSumsElement("applications", "custom_words"));
    }
    
    return seq;
  }

  /**
   * current_checksum is the constant literal "123456", new_checksum comes from
   * calcChecksum(blockId), and algorithm_id is always "MD5". If calcChecksum throws, the stack
   * trace is printed and a RuntimeException naming the block is thrown, which aborts the whole
   * createCheckSums call.
   */
  private Dictionary createCheckSumsElement(String blockId, String blockType) {
    Dictionary dict = new PDXDictionary();
    dict.addUTF8String("id", blockId);
    dict.addUTF8String("type", blockType);
    dict.addUTF8String("current_checksum", "123456");
    try{
        dict.addUTF8String("new_checksum", calcChecksum(blockId));
    }catch(Exception e){
        e.printStackTrace();
        throw new RuntimeException("Could not calculate the checksum of " + blockId, e);
    }
    dict.addUTF8String("algorithm_id", "MD5");
    return dict;
  }

  @Override
  public Dictionary createUploadDone() {
    Dictionary dict = new PDXDictionary();
    dict.addInteger("num_data_blocks", 1);
    dict.addSequence("checksums", createCheckSums());
    return dict;
  }
  
  @Override
  public Dictionary createUploadDone(int numberOfBlocks) {
    Dictionary dict = new PDXDictionary();
    dict.addInteger("num_data_blocks", numberOfBlocks);
    dict.addSequence("checksums", createCheckSums());
    return dict;
  }
  
  /**
   * The builder methods differ only in the category id, the list type and the item type used for
   * the actions; contacts is the only category whose list type is not "custom_words".
   */
  private Dictionary buildContactsForDataList(List<GenericData> elList, boolean isFirstBlock) {
	    return createDataListItem("contacts", "contacts", createDataListItemActions(elList,"contacts",isFirstBlock));
	  }

	  private Dictionary buildAlbumsForDataList(List<GenericData> elList, boolean isFirstBlock) {
	    return createDataListItem("albums", "custom_words", createDataListItemActions(elList,"albums",isFirstBlock));
	  }

	  private Dictionary buildArtistsForDataList(List<GenericData> elList, boolean isFirstBlock) {
	    return createDataListItem("artists", "custom_words", createDataListItemActions(elList,"artists",isFirstBlock));
	  }

	  private Dictionary buildSongsForDataList(List<GenericData> elList, boolean isFirstBlock) {
	    return createDataListItem("songs", "custom_words", createDataListItemActions(elList,"songs",isFirstBlock));
	  }

	  private Dictionary buildPlaylistsForDataList(List<GenericData> elList, boolean isFirstBlock) {
	    return createDataListItem("playlists", "custom_words", createDataListItemActions(elList,"playlists",isFirstBlock));
	  }

	  /**
	   * Unlike its siblings, its name has no "ForDataList" suffix, but it builds the same entry
	   * shape for applications.
	   */
	  private Dictionary buildApplicationsList(List<GenericData> elList, boolean isFirstBlock) {
	    return createDataListItem("applications", "custom_words", createDataListItemActions(elList,"applications",isFirstBlock));
	  }
  
}
