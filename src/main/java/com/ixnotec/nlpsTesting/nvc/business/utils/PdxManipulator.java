/*
 * Converts NMSP PDX dictionaries and sequences into json-simple objects and arrays, with the two
 * public methods calling each other to handle nested dictionaries and sequences. Each element's
 * type code selects the getter used to read it, and elements with any other type code are dropped
 * without notice. A byte string becomes an empty JSON array when it is empty, and otherwise the
 * text from Arrays.toString, such as "[1, -2]".
 */
package com.ixnotec.nlpsTesting.nvc.business.utils;

import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXSequence;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PdxManipulator {

	/**
	 * json-simple's JSONObject is a HashMap, so keys in the output do not follow the dictionary's
	 * key order.
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject convertNmspDictionaryToJsonObject(Dictionary pdxDictionary){
		JSONObject jsonObject = new JSONObject();

		List<String> allKeysInDictionary = getAllKeysInDictionary(pdxDictionary);

		for(String keyInDictionary: allKeysInDictionary){
			int elementType = pdxDictionary.getType(keyInDictionary);

			//if utf8 , add to json
			if(elementType == 193){
				jsonObject.put(keyInDictionary, pdxDictionary.getUTF8String(keyInDictionary));
			}
			//if integer, add to json
			if(elementType == 192){
				jsonObject.put(keyInDictionary, pdxDictionary.getInteger(keyInDictionary));
			}
			//if sequence, convert sequence to json array and add to json 
			if(elementType == 16){
				// The cast requires getSequence to return a PDXSequence; any other implementation
				// throws ClassCastException.
				PDXSequence tempSequence = (PDXSequence) pdxDictionary.getSequence(keyInDictionary);
				jsonObject.put(keyInDictionary, convertNmspSequenceToJsonArray(tempSequence));
			}
			if(elementType == 224){
				Dictionary tempDictionary = pdxDictionary.getDictionary(keyInDictionary);
				jsonObject.put(keyInDictionary, convertNmspDictionaryToJsonObject(tempDictionary));
			}
			if(elementType == 4){
				// An empty byte string becomes a JSON array while a non-empty one becomes a
				// string, so readers of this key can get either type.
				if (pdxDictionary.getByteString(keyInDictionary).length==0)//check if empty
					jsonObject.put(keyInDictionary, new JSONArray());
				else
				{
					byte[] array = pdxDictionary.getByteString(keyInDictionary);
					jsonObject.put(keyInDictionary, Arrays.toString(array));
				}
			}
		}
		return jsonObject;
	}

	/**
	 * Walks indices from 0 to size-1, so the array keeps the sequence's order; an empty sequence
	 * gives an empty array.
	 */
	@SuppressWarnings("unchecked")
	public static JSONArray convertNmspSequenceToJsonArray(PDXSequence pdxSequence){
		JSONArray jsonArray = new JSONArray();
		for(int i=0; i<pdxSequence.size();i++){
			int elementType = pdxSequence.getType(i);
			//if utf8, add to json array
			if(elementType == 193){
				jsonArray.add(pdxSequence.getUTF8String(i));
			}
			//if integer, add to json array
			if(elementType == 192){
				jsonArray.add(pdxSequence.getInteger(i));
			}
			//if sequence, convert and add to json array
			if(elementType == 16){
				PDXSequence tempSequence = (PDXSequence) pdxSequence.getSequence(i);
				jsonArray.add(convertNmspSequenceToJsonArray(tempSequence));
			}
			if(elementType == 224){
				Dictionary tempDictionary = pdxSequence.getDictionary(i);
				jsonArray.add(convertNmspDictionaryToJsonObject(tempDictionary));
			}
			if(elementType == 4){
				if (pdxSequence.getByteString(i).length==0)//check if empty
					jsonArray.add(new JSONArray());
				else
				{
					byte[] array = pdxSequence.getByteString(i);
					jsonArray.add(Arrays.toString(array));
				}
			}
		}
		return jsonArray;
	}

	/**
	 * Collections.list copies the key enumeration into an ArrayList in enumeration order.
	 */
	private static List<String> getAllKeysInDictionary(Dictionary pdxDict){
		return Collections.list(pdxDict.keys());
	}

}
