/*
 * Serializes one task into a pretty-printed JSON file by streaming it through an Android
 * JsonWriter rather than building the document in memory. writeTaskToSDFile is the entry point. It
 * builds the folder and a timestamped name, opens the stream, and hands the writer to
 * writeTaskAsJSON. That method fills one object by calling the section writers in a fixed order,
 * and each section writer queries the database helper for its own list. The outcome is kept in
 * userMessage, which getUserMessage returns afterwards and which is null before any export.
 */
package com.bellerio.master.files;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.JsonWriter;

import com.bellerio.master.R;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;
import com.bellerio.master.model.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;

/**
 * Writes one task, with its pictures, samples, bioturbation values and records, as an indented
 * UTF-8 JSON file on external storage.
 */
public class BelleRio3Exporter {

	private Task task;
	private AndroidDatabaseHelper data;
	/**
	 * Taken once in the constructor, so every export by one instance gets the same file name, and
	 * a repeat call truncates and rewrites the earlier file.
	 */
	private Date now;
	private Context context;
	/**
	 * Set by every path through writeTaskToSDFile, success or failure.
	 */
	private String userMessage;
	
	public BelleRio3Exporter(AndroidDatabaseHelper data, Context	context, Task task) {
		this.data = data;
		this.context = context;
		this.task = task;
		now = new Date();
	}
	
	public void writeTaskToSDFile() {

		// Resolves to <external storage>/BelleRio/<shortName>/BelleRio_3_exports. mkdirs creates
		// any missing level.
		String path = Environment.getExternalStorageDirectory() + "/BelleRio/" + task.getShortName() 
				+ "/" + FileUtils.BELLERIO_3_EXPORTS_FOLDER;	
		File folder = new File(path);
		if(!folder.exists())
			folder.mkdirs();

		// DateFormat.format returns a CharSequence, hence the cast; a time of 14:05:09 appears as
		// 14-05-09, which keeps colons out of the file name.
		String formattedTime = (String) DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
		// Produces names like <shortName>_yyyy-MM-dd_HH-mm-ss_BelleRio3_task.json. The time
		// pattern uses only hyphens and underscores.
		String fileName = task.getShortName() + "_" + formattedTime + "_" + FileUtils.BELLERIO_3_FILE_NAME 
				+ FileUtils.BELLERIO_3_EXTENSION;
		File file = new File(folder, fileName);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			JsonWriter writer;
			// Fixing UTF-8 makes names and notes with non-ASCII characters independent of the
			// platform default charset.
			writer = new JsonWriter(new OutputStreamWriter(fos, "UTF-8"));
			// Without an indent JsonWriter emits everything on one line; two spaces nest each
			// level.
			writer.setIndent("  ");
			writeTaskAsJSON(writer);			
			// Closing the JsonWriter flushes its buffered OutputStreamWriter and closes fos;
			// skipping it could leave a truncated file.
			writer.close();
			userMessage = this.context.getResources().getString(R.string.file_saved_successfully) + file;

		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so it has to be caught first;
			// FileOutputStream throws it when the folder could not be created or the file cannot
			// be opened for writing.
			userMessage = this.context.getResources().getString(R.string.problems_encountered_accessing_SD);

		} catch (IOException e) {
			userMessage = this.context.getResources().getString(R.string.problems_encountered_accessing_IO);
		} finally {
			// A failed write leaves the writer open; closing the file stream again after success
			// does nothing.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Success with the file path, or the reason the export failed.
	 */
	public String getUserMessage() {
		return userMessage;
	}

	/**
	 * Key order here fixes the file layout: scalar task fields first, then the five arrays.
	 */
	private void writeTaskAsJSON(JsonWriter writer) throws IOException {

		writer.beginObject();
		writer.name("longName").value(task.getLongName());
		writer.name("shortName").value(task.getShortName());
		writer.name("type").value(task.getType());
		writer.name("lastKnownDepth").value(task.getLastKnownDepth());
		writeSegmentPictures(writer);
		writeDetailPictures(writer);
		writeSamples(writer);
		writeBioturbation(writer);
		writeRecords(writer);
		writer.endObject();
	}
	
	private void writeBioturbation(JsonWriter writer) throws IOException {
		
		// writeRecords runs the same query again, so the two sections each read the record list
		// separately.
		ArrayList<Record> recordList = data.getRecordList(task.getIdDB());
		writer.name("bioturbation");
		writer.beginArray();
		// only records that carry a bioturbation value are exported
		for (Record record : recordList)
			if (record.getBioturbation() != 0)
				writeABioturbation(writer, record);
		writer.endArray();
	}
	
	private void writeABioturbation(JsonWriter writer , Record record ) throws IOException {
		
		writer.beginObject();
		// These entries use baseDepth and topDepth, while the records array uses base and top for
		// the same getters.
		writer.name("baseDepth").value(record.getBaseDepth());
		writer.name("topDepth").value(record.getTopDepth());
		writer.name("bioturbationValue").value(record.getBioturbation());
		writer.endObject();
	}
	
	private void writeSamples(JsonWriter writer) throws IOException {
		
		ArrayList<Sample> sampleList = data.getSampleList(task.getIdDB());
		writer.name("samples");
		writer.beginArray();
		for (Sample sample : sampleList)
			writeASample(writer, sample);
		writer.endArray();
	}
	
	private void writeASample(JsonWriter writer , Sample sample ) throws IOException {
		
		writer.beginObject();
		// Key spellings below are part of the file format and are written exactly as shown, so
		// renaming one changes what readers of the file find.
		writer.name("name").value(sample.getName());
		writer.name("depth").value(sample.getDepth());
		writer.name("typeBiostratigraphy").value(sample.getTypeBiostratigraphy());
		writer.name("typeGeochemistry").value(sample.getTypeGeochemistry());
		writer.name("typePetrogragphy").value(sample.getTypePetrogragphy());
		writer.name("typeXRay").value(sample.getTypeXRay());
		writer.name("typePetrophyshic").value(sample.getTypePetrophyshic());
		writer.name("typeAFTA").value(sample.getTypeAFTA());
		writer.name("notes").value(sample.getNotes());
		writer.endObject();
	}
	
	private void writeDetailPictures(JsonWriter writer) throws IOException {
		
		// The type constant splits pictures between this array and segmentPictures.
		ArrayList<Picture> picturesList = data.getPicturesList(task.getIdDB(), Picture.PICTURE_TYPE_DETAIL);
		writer.name("detailPictures");
		writer.beginArray();
		for (Picture picture : picturesList)
			writeADetailPicture(writer, picture);
		writer.endArray();
	}
	
	private void writeADetailPicture(JsonWriter writer , Picture picture ) throws IOException {
		
		writer.beginObject();
		writer.name("locationType").value(picture.getLocationType());
		writer.name("fileName").value(picture.getAndroidLocation());
		writer.name("baseDepth").value(picture.getDepthBase());
		writer.name("name").value(picture.getName());
		writer.name("notes").value(picture.getNotes());
		writer.endObject();
	}
	
	private void writeSegmentPictures(JsonWriter writer) throws IOException {
		
		ArrayList<Picture> picturesList = data.getPicturesList(task.getIdDB(), Picture.PICTURE_TYPE_SEGMENT);
		writer.name("segmentPictures");
		writer.beginArray();
		for (Picture picture : picturesList)
			writeASegmentPicture(writer, picture);
		writer.endArray();
	}
	
	/**
	 * Same shape as a detail picture plus a topDepth key, so segment entries carry both a base and
	 * a top depth.
	 */
	private void writeASegmentPicture(JsonWriter writer , Picture picture ) throws IOException {
		
		writer.beginObject();
		writer.name("locationType").value(picture.getLocationType());
		writer.name("fileName").value(picture.getAndroidLocation());
		writer.name("baseDepth").value(picture.getDepthBase());
		writer.name("topDepth").value(picture.getDepthTop());
		writer.name("name").value(picture.getName());
		writer.name("notes").value(picture.getNotes());
		writer.endObject();
	}
	

	/**
	 * Writes a name before its array, so it must run while an object is open on the writer, as
	 * writeTaskAsJSON arranges; JsonWriter throws IllegalStateException otherwise.
	 */
	public void writeRecords(JsonWriter writer) throws IOException {

		ArrayList<Record> recordList = data.getRecordList(task.getIdDB());
		writer.name("records");
		writer.beginArray();
		for (Record record : recordList)
			writeRecord(writer, record);

		writer.endArray();
	}

	private void writeRecord(JsonWriter writer , Record record) throws IOException {

		writer.beginObject();
		// Every record is listed here, including those without a bioturbation value.
		writer.name("base").value(record.getBaseDepth());
		writer.name("top").value(record.getTopDepth());
		writer.name("notes").value(record.getNotes());
		writer.endObject();
	}
	
	
}
