/*
 * Holds one music track record and renders it as JSON or as readable text. The record is filled
 * either through the full constructor or cell by cell from a row of strings. Each update method
 * finds its column through a column-name-to-index map, does nothing when the column is absent, and
 * strips double quotes before storing. The id has no update method and comes only from the
 * constructor or setId.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class Music extends GenericData {	
	private int id;
	private String title;
	private String albumTitle;
	private String artist; 
	private String genre;
	private int releaseYear;
	
	/**
	 * Leaves id and releaseYear at 0 and the text fields null until they are set.
	 */
	public Music() {
		
	}
	
	public Music (int id, String title, String albumTitle, String artist, String genre, int releaseYear) {
		this.id = id;
		this.title = title;
		this.albumTitle = albumTitle;
		this.artist = artist;
		this.genre = genre;
		this.releaseYear = releaseYear;
	}
	
	/**
	 * The album title goes out under the key album, and id and releaseYear are stored as integers.
	 */
	@SuppressWarnings( "unchecked" )
	public JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("id", this.id);
		jsonObject.put("title", this.title);
		jsonObject.put("album", this.albumTitle);
		jsonObject.put("artist", this.artist);
		jsonObject.put("genre", this.genre);
		jsonObject.put("releaseYear", this.releaseYear);
		
		return jsonObject;
	}
	
	/**
	 * Reads the song column into title, with every double quote removed.
	 */
	public void updateSong (String[] newMusic, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("song")) {		
			this.setTitle(newMusic[columnKeyIdMap.get("song")].replaceAll("\"", ""));
		}
	}
	
	public void updateAlbum (String[] newMusic, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("album")) {		
			this.setAlbumTitle(newMusic[columnKeyIdMap.get("album")].replaceAll("\"", ""));
		}
	}
	
	public void updateArtist (String[] newMusic, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("artist")) {		
			this.setArtist(newMusic[columnKeyIdMap.get("artist")].replaceAll("\"", ""));
		}
	}
	
	public void updateGenre (String[] newMusic, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("genre")) {		
			this.setGenre(newMusic[columnKeyIdMap.get("genre")].replaceAll("\"", ""));
		}
	}
	
	/**
	 * Quotes are removed before parsing, and a value that is not an integer stores 0 instead of
	 * throwing. Example: "1999" becomes 1999, while 1999a or an empty cell becomes 0.
	 */
	public void updateReleaseYear (String[] newMusic, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("year")) {
			try {
				this.setReleaseYear(Integer.parseInt(newMusic[columnKeyIdMap.get("year")].replaceAll("\"", "")));
			}
			catch (NumberFormatException numberFormatException) {
				this.setReleaseYear(0);
			}
		}
	}
	
	/**
	 * Labels the title as songTitle here, while getJson writes it under the key title.
	 */
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("Music:{\n");
		stringBuilder.append("\tid:").append(this.id).append("\n");
		stringBuilder.append("\tsongTitle:").append(this.title).append("\n");
		stringBuilder.append("\talbumTitle:").append(this.albumTitle).append("\n");
		stringBuilder.append("\tartist:").append(this.artist).append("\n");
		stringBuilder.append("\tgenre:").append(this.genre).append("\n");
		stringBuilder.append("\treleaseYear:").append(this.releaseYear).append("\n");
		
		stringBuilder.append("}\n");
		
		return stringBuilder.toString ();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String songTitle) {
		this.title = songTitle;
	}
	public String getAlbumTitle() {
		return albumTitle;
	}
	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public int getReleaseYear() {
		return releaseYear;
	}
	public void setReleaseYear(int releaseYear) {
		this.releaseYear = releaseYear;
	}

}
