package com.ixnotec.nlpsTesting.simpleclient;

import java.util.HashMap;

public class DomainsHandler {
	
	/**
	 * 
	 * Each line of the domains file must follow this structure:
	 * 
	 * domain |path to file to upload if any| path to file with tests
	 * 
	 * Empty lines and lines starting with '!' or '#' are ignored.
	 * 
	 * @param domainsFromFile
	 * @return a map from domain to its upload and tests file paths
	 */
	public static HashMap<String, DomainTestsInfo> getDomainsMap(String domainsFromFile) {
		HashMap<String, DomainTestsInfo> domainMap = new HashMap<String, DomainTestsInfo>();
		String[] domainArr = domainsFromFile.split("\n");
		for (int i = 0 ; i < domainArr.length; i++) {
			if(domainArr[i].length() > 0 && !domainArr[i].startsWith("!") && !domainArr[i].startsWith("#")){
				String[] domainInfo = domainArr[i].split("\\|");
				if(domainInfo.length == 2){
					domainMap.put(domainInfo[0], new DomainTestsInfo("", domainInfo[1]));
				}else if(domainInfo.length == 3){
					domainMap.put(domainInfo[0], new DomainTestsInfo(domainInfo[1], domainInfo[2]));
				}
			}
			
		}
		return domainMap;
	}
}
