/*
 * Writes a task's records to text files on external storage, one public method per export kind:
 * lithology percentage curves, boundary contacts, notes, an erosion profile sampled along depth,
 * and a well head row. Each public method creates the shared LAS_exports directory, opens a UTF-8
 * PrintWriter and loads the task's records. Only if some exist does it call private helpers that
 * print headers and then rows; last, it stores a result text in userMessage. The record list is
 * read base-first: its last element is the top, and every row loop runs from that end to index 0.
 * Core tasks print depth magnitudes; other tasks print depths negated.
 */
package com.bellerio.master.files;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import com.bellerio.master.R;
import com.bellerio.master.common.Common;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Lithology;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class LASExporter {

	private AndroidDatabaseHelper data;
	private Context context;
	private Task task;
	/**
	 * These four arrays are indexed directly by a record's code, and only when that code is above
	 * 0, so index 0 is never read and each array must reach the largest code in use.
	 */
	private String[] geometryNames;
	private String[] geometryStackingNames;
	private String[] grainTrendsNames;
	private String[] multipleLayersNames;	
	/**
	 * Overwritten by every export method, so it reports only the outcome of the most recent one.
	 */
	private String userMessage;
	/**
	 * Indexed by lithology id in the curve header; ids 0 and 1 are never looked up, so the array
	 * must reach the largest frequent lithology id.
	 */
	private String[] lithologyNames = null;
	/**
	 * Looked up by catalogue id for structures, fossils, accessories and traces alike, so it must
	 * cover the ids of all four feature types.
	 */
	private String[] structuresNames = null;
	private String[] bioturbationNames = null;
	/**
	 * Taken once in the constructor, so every file from one exporter shares the timestamp in its
	 * name and DATE line; repeating an export kind on the same instance reuses the name and
	 * FileOutputStream overwrites the earlier file.
	 */
	private Date now;
	
	private static final String LAS_FILE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"; 
	/**
	 * Added to a record's base depth on its second curve row, so that row does not carry the same
	 * depth as the top row of the next record at the shared boundary; a base of 12.0 becomes
	 * 12.001 before sign handling.
	 */
	private static final float DELTA_DEPTH_BASE = 0.001f;
	/**
	 * Sampling interval of the erosion profile: a record 1.5 m high yields about 1500 candidate
	 * rows.
	 */
	private static final float EROSION_STEP_DEPTH = 0.001f;
	/**
	 * Used both in the NULL header line and in every data cell without a value; both must carry
	 * the same text for readers to recognise empty cells.
	 */
	private static final String VALUE_NONE_STRING = "-999.250000";
	/**
	 * Joins the names inside one notes group, as in "A - B".
	 */
	private static final String INTERNAL_TEXT_SEPARATOR = " - ";
	
	
	/**
	 * A contact row is HEAD, the MD depth, Type, Surface and Well, then TAIL. HEAD fills the six
	 * columns X through Geological age with -999; TAIL puts "Litho" in Interpreter and fills the
	 * rest through Locked to fault, so a row carries the 26 values named in writeContactLASHeader.
	 * The three tails hold the same fields and differ only in spacing.
	 */
	private static final String EROSIVE_HEAD = "-999 -999 -999 -999   -999   -999   "; 
	private static final String EROSIVE_TAIL =" \"Litho\" -999   -999   -999   -999   -999   -999   -999   -999   -999   TRUE   TRUE   0      TRUE   0      0      ";
	
	private static final String SHARP_HEAD = "-999 -999 -999 -999   -999   -999   ";
	private static final String SHARP_TAIL = " \"Litho\" -999   -999   -999   -999   -999   -999   -999   -999   -999   TRUE   TRUE   0   TRUE   0      0      ";
	
	private static final String TRANSITIONAL_HEAD = "-999 -999 -999 -999   -999   -999   ";
	private static final String TRANSITIONAL_TAIL = " \"Litho\" -999   -999   -999   -999   -999   -999   -999   -999   -999   TRUE   TRUE   0      TRUE   0      0      ";

	/**
	 * Printed only in the well head file; stays 0.0 if its setter is never called.
	 */
	private double coordinateX;
	private double coordinateY;
	
	/**
	 * Printed as the well name in the LAS well section, contacts, notes and well head; if never
	 * set, string concatenation prints it as "null".
	 */
	private String taskName;
	
	
	/**
	 * Only keeps references; nothing is read from the database or written until an export method
	 * runs.
	 */
	public LASExporter(AndroidDatabaseHelper data, Context context, Task task) {
		this.data = data;
		this.context = context;
		this.task = task;
		now = new Date();
	}	
	
	
	/**
	 * Seven decimals with Locale.US, so the separator is a point whatever the device locale; with
	 * maintainSign false the sign is dropped, e.g. -12.5 gives "12.5000000".
	 */
	private String floatToLASString(double d, boolean maintainSign) {
		double value = d;
		if (!maintainSign) {
			value = Math.abs(value);
		}
		return String.format(Locale.US, "%.7f", value);
	}
	
	
	/**
	 * Writes the LAS header, well section, one curve per frequent lithology and then two depth
	 * rows per record; lithologyNames and taskName must be set before calling.
	 */
	public void writeLithologiesToSDFile() {
				
		File root = Environment.getExternalStorageDirectory();
		// mkdirs's result is not checked; if the directory cannot be made, opening the stream
		// below throws FileNotFoundException, which is reported as a storage problem.
		String dirName = root + "/BelleRio/" + task.getShortName() + "/LAS_exports"; 
		File dir = new File(dirName);
		
	    if (!dir.exists()) {
	    	dir.mkdirs();
	    }
	    String timestamp = (String) DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
		String filename = task.getShortName() + "_" + timestamp + "_lithologies.txt";
		
	    File lasFile = new File(dir, filename);
		
		try {
	        // The file is created before records are read, so an empty record list leaves an empty
	        // file and still reports success.
	        OutputStream outputStream = new FileOutputStream(lasFile);
	        PrintWriter fileWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF8"));	        
	         
	        ArrayList<Record> records = data
					.getRecordList(task.getIdDB());
	        // This one list fixes the curve columns; it goes to both the header and the value rows
	        // so that cells line up with curve names.
	        ArrayList<Lithology> lithologies = data.getFrequentLithologies(task.getIdDB());
	        
	        // The order is required by the layout: version, well, curve definitions, then the
	        // ASCII data.
	        if (records.size() > 0) {	        	
	        	writeStandardLASHeader(fileWriter);
	        	writeStandardWellInfo(fileWriter, records);
	        	writeLithologiesHeader(fileWriter, lithologies);
	    		writeLithologiesValues(fileWriter, lithologies, records);
	        }

	        fileWriter.flush();
	        fileWriter.close();	        
	        outputStream.close();
	        // PrintWriter keeps write errors to itself, e.g. a full storage; they must not read as saved.
	        if (fileWriter.checkError())
	        	throw new IOException();
	        
	        userMessage = context.getResources().getString(R.string.file_saved_successfully) + lasFile;
	        
	    } catch (FileNotFoundException e) {
			// This catch must stay before the IOException one because FileNotFoundException is a
			// subclass of it; it covers a file that cannot be created or opened.
			userMessage = context.getResources().getString(R.string.problems_encountered_accessing_SD);			
	    } catch (IOException e) {
	        // Also reached for the UTF8 encoding lookup and for the error flag raised after close.
	        userMessage = context.getResources().getString(R.string.problems_encountered_accessing_IO);	        
	    }
	
		
	}
	
	/**
	 * VERS 2.0 and WRAP NO declare a LAS 2.0 file with each depth row on one line, which the
	 * one-println-per-row writers rely on.
	 */
	private void writeStandardLASHeader(PrintWriter fileWriter) {		
		fileWriter.println("# LAS format log file from BelleRio");
		fileWriter.println("# Project units are specified as depth units");
		fileWriter.println("#==================================================================");
		fileWriter.println("~Version information");
		fileWriter.println("VERS.   2.0:");
		fileWriter.println("WRAP.   NO:");
		fileWriter.println("#==================================================================");	
	}
	
	/**
	 * STRT comes from the top depth of the last record and STOP from the base depth of the first,
	 * matching the base-first order of the list; non-core tasks print both negated.
	 */
	private void writeStandardWellInfo(PrintWriter fileWriter, ArrayList<Record> records) {
		fileWriter.println("~Well");
		Record topRecord = records.get(records.size() - 1);
		if (task.getType() == Task.TASK_TYPE_CORE) {
			fileWriter.println("STRT .m      " + floatToLASString(topRecord.getTopDepth(), false) + " :");
		} else {
			fileWriter.println("STRT .m      " + floatToLASString(setNegative(topRecord.getTopDepth()), true) + " :");
		}
		Record baseRecord = records.get(0);
		if (task.getType() == Task.TASK_TYPE_CORE) {
			fileWriter.println("STOP .m      " + floatToLASString(baseRecord.getBaseDepth(), false) + " :");
		} else {
			fileWriter.println("STOP .m      " + floatToLASString(setNegative(baseRecord.getBaseDepth()), true) + " :");
		}
		// A STEP of zero tells LAS readers the depth interval is not constant, which fits two rows
		// per record and records of varying height.
		fileWriter.println("STEP .m     0.00000000 :");
		fileWriter.println("NULL .        " + VALUE_NONE_STRING + " :");
		fileWriter.println("COMP.           : COMPANY");
		fileWriter.println("WELL.  " + this.taskName + "   : WELL");
		fileWriter.println("FLD.            : FIELD");
		fileWriter.println("LOC.            : LOCATION");
		fileWriter.println("SRVC.           : SERVICE COMPANY");
		// Uses the same captured time as the file name, so the two always agree.
		fileWriter.println("DATE.  " + (String) DateFormat.format(LAS_FILE_DATE_FORMAT, now) + "   : Log Export Date {yyyy-MM-dd HH:mm:ss}");
		fileWriter.println("PROV.           : PROVINCE");			
		fileWriter.println("UWI.      : UNIQUE WELL ID");
		fileWriter.println("API.            : API NUMBER");
		fileWriter.println("#==================================================================");
	}
	
	/**
	 * Emits DEPT and then one percent curve per frequent lithology with id above 1, using the name
	 * without spaces as mnemonic and the full name as description. buildLithologiesPercetagesLine
	 * applies the same id filter; changing one without the other shifts the columns.
	 */
	private void writeLithologiesHeader(PrintWriter fileWriter,
			ArrayList<Lithology> lithologies) {
		fileWriter.println("~Curve");
		fileWriter.println("DEPT .m                   : DEPTH");
		for (int i = 0; i < lithologies.size(); i++) {
			int lithologyId = lithologies.get(i).getIdLithology();
			if (lithologyId > 1) {
				String lithologyName = lithologyNames[lithologyId];
				fileWriter.println(Common.removeSpaces(lithologyName) + " .%       :" + lithologyName);
			}
		}
		fileWriter.println("~Parameter");
		fileWriter.println("#==================================================================");
	}	
	
	/**
	 * For each record from the top index down, prints the same percentage line at its top depth
	 * and at its base depth, drawing each interval as a flat block.
	 */
	private void writeLithologiesValues(PrintWriter fileWriter,
			ArrayList<Lithology> lithologies, ArrayList<Record> records) {
		fileWriter.println("~Ascii");
		for (int i = records.size() - 1; i >= 0; i--) {
			Record record = records.get(i);			
			String percentagesLine = buildLithologiesPercetagesLine(lithologies, record);

			if (task.getType() == Task.TASK_TYPE_CORE) {
				fileWriter.println(" " + floatToLASString(record.getTopDepth(), false) + " " + percentagesLine);
				// Index 0 is the last record written, so its base keeps the exact value and ends
				// the data at the STOP depth; every other base gets DELTA_DEPTH_BASE.
				fileWriter.println(" " + floatToLASString(i > 0 ? record.getBaseDepth() + DELTA_DEPTH_BASE: record.getBaseDepth(), false) + " " + percentagesLine);				
			} else {
				fileWriter.println(" " + floatToLASString(setNegative(record.getTopDepth()), true) + " " + percentagesLine);
				fileWriter.println(" " + floatToLASString(setNegative(i > 0 ? record.getBaseDepth() + DELTA_DEPTH_BASE: record.getBaseDepth()), true) + " " + percentagesLine);				
			}
		}
		fileWriter.println(" ");
	}


	/**
	 * Builds one cell per curve column in header order. For each lithology id above 1, the cell
	 * takes the percentage of the first of the record's three slots with that id and a percentage
	 * above 0, else the null value. Slots (5, 60) and (7, 40) against columns 5, 7 and 9 give
	 * cells 60.0000000, 40.0000000 and -999.250000, each preceded by a space.
	 */
	private String buildLithologiesPercetagesLine(
			ArrayList<Lithology> lithologies, Record record) {
		String percentagesLine = " ";
		for (int j = 0; j < lithologies.size(); j++) {
			int lithologyId = lithologies.get(j).getIdLithology();
			if (lithologyId > 1) {
				if (record.getLithology1() == lithologyId && record.getLithologyPercentage1() > 0) {
					percentagesLine = percentagesLine + " " + floatToLASString(record.getLithologyPercentage1(), true);
				} else if (record.getLithology2() == lithologyId && record.getLithologyPercentage2() > 0) {
					percentagesLine = percentagesLine + " " + floatToLASString(record.getLithologyPercentage2(), true);					
				} else if (record.getLithology3() == lithologyId && record.getLithologyPercentage3() > 0) {
					percentagesLine = percentagesLine + " " + floatToLASString(record.getLithologyPercentage3(), true);
				} else { percentagesLine = percentagesLine + " " + VALUE_NONE_STRING; } 
			}
		}
		return percentagesLine;
	}
	

	/** CONTACTS FILES **/	
	
	public void writeContactsToSDFile() {

		// Writes a well tops file with a column header and one row per record base whose boundary
		// code is recognised; only taskName needs to be set.
		File root = Environment.getExternalStorageDirectory();
		String dirName = root + "/BelleRio/" + task.getShortName() + "/LAS_exports"; 
		File dir = new File(dirName);
		
	    if (!dir.exists()) {
	    	dir.mkdirs();
	    }
	    String timestamp = (String) DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
		String filename = task.getShortName() + "_" + timestamp + "_contacts.txt";
		
	    File lasFile = new File(dir, filename);
		
		try {
	        OutputStream outputStream = new FileOutputStream(lasFile);
	        PrintWriter fileWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF8"));	        
	         
	        ArrayList<Record> records = data.getRecordList(task.getIdDB());
	        // This file has no LAS sections: only the column list and the rows.
	        if (records.size() > 0) {	        	
	        	writeContactLASHeader(fileWriter);
	        	writeContactsWellInfo(fileWriter, records);
	        }

	        fileWriter.flush();
	        fileWriter.close();	        
	        outputStream.close();
	        if (fileWriter.checkError())
	        	throw new IOException();
	        
	        userMessage = context.getResources().getString(R.string.file_saved_successfully) + lasFile;
	        
	    } catch (FileNotFoundException e) {
			userMessage = context.getResources().getString(R.string.problems_encountered_accessing_SD);			
	    } catch (IOException e) {
	        userMessage = context.getResources().getString(R.string.problems_encountered_accessing_IO);	        
	    }
				
	}

	/**
	 * One column name per line between BEGIN HEADER and END HEADER; their order defines the 26
	 * values each row must carry, so HEAD and TAIL must change along with them.
	 */
	private void writeContactLASHeader(PrintWriter fileWriter) {
		fileWriter.println("# Litho well tops");
		fileWriter.println("# Unit in X and Y direction: m");
		fileWriter.println("# Unit in depth: m");
		fileWriter.println("VERSION 2");
		fileWriter.println("BEGIN HEADER");
		fileWriter.println("X");
		fileWriter.println("Y");
		fileWriter.println("Z");
		fileWriter.println("TWT picked");
		fileWriter.println("TWT auto");
		fileWriter.println("Geological age");
		fileWriter.println("MD");
		fileWriter.println("Type");
		fileWriter.println("Surface");
		fileWriter.println("Well");
		fileWriter.println("Interpreter");
		fileWriter.println("Confidence factor");
		fileWriter.println("Dip angle");
		fileWriter.println("Dip azimuth");
		fileWriter.println("Missing");
		fileWriter.println("TVT");
		fileWriter.println("TST");
		fileWriter.println("TVT zone");
		fileWriter.println("TST zone");
		fileWriter.println("Observation number");
		fileWriter.println("Used by dep.conv.");
		fileWriter.println("Used by geo mod");
		fileWriter.println("Zone log");
		fileWriter.println("Edited by user");
		fileWriter.println("Symbol");
		fileWriter.println("Locked to fault");
		fileWriter.println("END HEADER");		
	}
	
	/**
	 * Walks records from the top down and places each contact at the record's base depth. Codes 1,
	 * 2 and 3 map to Sharp, Erosive and Transitional, and any other code writes no row. Core
	 * depths print as magnitudes, others negated.
	 */
	private void writeContactsWellInfo(PrintWriter fileWriter, ArrayList<Record> records) {		
		for (int i = records.size() - 1; i >= 0; i--) {
			Record record = records.get(i);
			if (task.getType() == Task.TASK_TYPE_CORE) {
				switch (record.getBaseBoundary()) {				
				case 1:
					fileWriter.println(SHARP_HEAD + floatToLASString(record.getBaseDepth(), false) + " Horizon \"Sharp\" \"" + taskName + "\"" + SHARP_TAIL);
					break;
				case 2:
					fileWriter.println(EROSIVE_HEAD + floatToLASString(record.getBaseDepth(), false) + " Horizon \"Erosive\" \"" + taskName + "\"" + EROSIVE_TAIL);
					break;
				case 3:
					fileWriter.println(TRANSITIONAL_HEAD + floatToLASString(record.getBaseDepth(), false) + " Horizon \"Transitional\" \"" + taskName + "\"" + TRANSITIONAL_TAIL);
					break;
				}
			} else {
				switch (record.getBaseBoundary()) {				
				case 1:
					fileWriter.println(SHARP_HEAD + floatToLASString(setNegative(record.getBaseDepth()), true) + " Horizon \"Sharp\" \"" + taskName + "\"" + SHARP_TAIL);
					break;
				case 2:
					fileWriter.println(EROSIVE_HEAD + floatToLASString(setNegative(record.getBaseDepth()), true) + " Horizon \"Erosive\" \"" + taskName + "\"" + EROSIVE_TAIL);
					break;
				case 3:
					fileWriter.println(TRANSITIONAL_HEAD + floatToLASString(setNegative(record.getBaseDepth()), true) + " Horizon \"Transitional\" \"" + taskName + "\"" + TRANSITIONAL_TAIL);
					break;
				}
			}
			
		}
		fileWriter.println(" ");		
	}

	
	/** NOTES FILES **/	
	
	
	public void writeNotesToSDFile() {

		// Writes one quoted description line per record that has any descriptive data, with its
		// top and base depths; the name arrays and taskName must be set first.
		File root = Environment.getExternalStorageDirectory();
		String dirName = root + "/BelleRio/" + task.getShortName() + "/LAS_exports"; 
		File dir = new File(dirName);
		
	    if (!dir.exists()) {
	    	dir.mkdirs();
	    }
	    String timestamp = (String) DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
		String filename = task.getShortName() + "_" + timestamp + "_notes.txt";
		
	    File lasFile = new File(dir, filename);
		
		try {
	        OutputStream outputStream = new FileOutputStream(lasFile);
	        PrintWriter fileWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF8"));	        
	         
	        ArrayList<Record> records = data
					.getRecordList(task.getIdDB());
	        if (records.size() > 0) {	        	
	    		writeNotes(fileWriter, records);
	        }

	        fileWriter.flush();
	        fileWriter.close();	        
	        outputStream.close();
	        if (fileWriter.checkError())
	        	throw new IOException();
	        
	        userMessage = context.getResources().getString(R.string.file_saved_successfully) + lasFile;
	        
	    } catch (FileNotFoundException e) {
			userMessage = context.getResources().getString(R.string.problems_encountered_accessing_SD);			
	    } catch (IOException e) {
	        userMessage = context.getResources().getString(R.string.problems_encountered_accessing_IO);	        
	    }
		
	}

	/**
	 * The first line names the well; a record whose built line is empty gets no row at all.
	 */
	private void writeNotes(PrintWriter fileWriter, ArrayList<Record> records) {
		fileWriter.println("Well: \"" + this.taskName + "\" ");
		for (int i = records.size() - 1; i >= 0; i--) {
			Record record = records.get(i);
			
			String notesLine = buildNoteLine(record);
			
			if (!notesLine.isEmpty()) {				
				if (task.getType() == Task.TASK_TYPE_CORE) {
					fileWriter.println(floatToLASString(record.getTopDepth(), false) + " " + floatToLASString(record.getBaseDepth(), false) + " \"" + notesLine + "\" ");
				} else {
					fileWriter.println(floatToLASString(setNegative(record.getTopDepth()), true) + " " + floatToLASString(setNegative(record.getBaseDepth()), true) + " \"" + notesLine + "\" ");
				}				
			}
		}
		fileWriter.println(" ");
	}

	
	/**
	 * Appends one " / LABEL: value" segment per filled attribute in a fixed order; a code of 0 or
	 * an unmatched switch value adds nothing, so a record without data returns an empty string.
	 * Selection concatenates its leading space separately, giving the same " / " prefix as the
	 * other segments.
	 */
	private String buildNoteLine(Record record) {
		String notesLine = "";		
		
		switch (record.getSelection()) {
		case 1:
			notesLine = notesLine + " " + "/ SELECTION: Poorly sorted";
			break;
		case 2:
			notesLine = notesLine + " " + "/ SELECTION: Well Sorted";
			break;	
		}
		
		switch (record.getHclReaction()) {
		case 1:
			notesLine = notesLine + " / HCL REACTION: low";
			break;
		case 2:
			notesLine = notesLine + " / HCL REACTION: medium";
			break;
		case 3:
			notesLine = notesLine + " / HCL REACTION: high";
			break;
		}		
	
		// Each feature group writes its label only before the first name and joins names with the
		// separator, so two structures give " / STRUCTURES: A - B"; every group costs one database
		// query per record.
		ArrayList<Feature> structures = data.getFeatureListFromLinker(record.getIdDB(), Feature.TYPE_STRUCTURE);
		for (int i = 0; i < structures.size(); i++) {
			if (i == 0) { notesLine = notesLine + " / STRUCTURES: "; }
			notesLine = notesLine + structuresNames[(int) structures.get(i).getIdDbCatalog()];
			if (i < structures.size() - 1) { notesLine = notesLine + INTERNAL_TEXT_SEPARATOR; }
		}
		
		ArrayList<Feature> fossils = data.getFeatureListFromLinker(record.getIdDB(), Feature.TYPE_FOSSIL);
		for (int i = 0; i < fossils.size(); i++) {
			if (i == 0) { notesLine = notesLine + " / FOSSILS: "; }
			notesLine = notesLine + structuresNames[(int) fossils.get(i).getIdDbCatalog()];
			if (i < fossils.size() - 1) { notesLine = notesLine + INTERNAL_TEXT_SEPARATOR; }
		}
		
		ArrayList<Feature> accessories = data.getFeatureListFromLinker(record.getIdDB(), Feature.TYPE_ACCESSORY);
		for (int i = 0; i < accessories.size(); i++) {
			if (i == 0) { notesLine = notesLine + " / ACCESSORIES: "; }
			notesLine = notesLine + structuresNames[(int) accessories.get(i).getIdDbCatalog()];
			if (i < accessories.size() - 1) { notesLine = notesLine + INTERNAL_TEXT_SEPARATOR; }
		}		

		ArrayList<Feature> traces = data.getFeatureListFromLinker(record.getIdDB(), Feature.TYPE_TRACE);
		for (int i = 0; i < traces.size(); i++) {
			if (i == 0) { notesLine = notesLine + " / TRACES: "; }
			notesLine = notesLine + structuresNames[(int) traces.get(i).getIdDbCatalog()];
			if (i < traces.size() - 1) { notesLine = notesLine + INTERNAL_TEXT_SEPARATOR; }
		}
	
		// Each coded attribute indexes its name array directly, so the code must equal the
		// position of its name.
		if (record.getBioturbation() > 0) {
			notesLine = notesLine + " / BIOTURBATION: ";
			notesLine = notesLine + bioturbationNames[record.getBioturbation()];
		}
		if (record.getGeometry() > 0) {
			notesLine = notesLine + " / GEOMETRY: ";
			notesLine = notesLine + geometryNames[record.getGeometry()];
		}
		if (record.getStackingPattern() > 0) {
			notesLine = notesLine + " / STACKING PATTERN: ";
			notesLine = notesLine + geometryStackingNames[record.getStackingPattern()];
		}
		if (record.getGrainSizeTrends() > 0) {
			notesLine = notesLine + " / GRAIN-SIZE TRENDS: ";
			notesLine = notesLine + grainTrendsNames[record.getGrainSizeTrends()];
		}
		if (record.getHeterolithicArchitecture() > 0) {
			notesLine = notesLine + " / MULTIPLE LAYERS: ";
			notesLine = notesLine + multipleLayersNames[record.getHeterolithicArchitecture()];
		}		
		// Free-text notes alone are converted to plain text and stripped of accents; the names
		// from the arrays are written as given.
		String notes = record.getNotes();
		if (notes != null && notes.length() > 0) {
			notesLine = notesLine + " / NOTES: " + deAccent(Common.convertStringToPlainText(notes));
		}
	
		return notesLine;
	}
	
	
	/**
	 * NFD splits each accented letter into its base letter followed by combining marks, and the
	 * regex removes every run of marks in the Combining Diacritical Marks block, e.g. "ação"
	 * becomes "acao". Letters without a decomposition and marks outside that block are kept.
	 */
	private String deAccent(String str) {
		String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+"); 
		return pattern.matcher(nfdNormalizedString).replaceAll("");
	}

	/** EROSION PROFILE **/	

	public void writeErosionProfileToSDFile() {
		
		// Writes a LAS file with one curve sampled every EROSION_STEP_DEPTH through each record,
		// valued from grain ruler positions.
		File root = Environment.getExternalStorageDirectory();
		String dirName = root + "/BelleRio/" + task.getShortName() + "/LAS_exports"; 
		File dir = new File(dirName);
		
	    if (!dir.exists()) {
	    	dir.mkdirs();
	    }
	    String timestamp = (String) DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
		String filename = task.getShortName() + "_" + timestamp + "_erosion_profile.txt";
		
	    File lasFile = new File(dir, filename);
		
		try {
	        OutputStream outputStream = new FileOutputStream(lasFile);
	        PrintWriter fileWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF8"));	        
	         
	        ArrayList<Record> records = data.getRecordList(task.getIdDB());
	        if (records.size() > 0) {	        	
	        	writeStandardLASHeader(fileWriter);
	        	writeStandardWellInfo(fileWriter, records);
	        	writeErosionProfileHeader(fileWriter);
	    		writeErosionProfile(fileWriter, records);
	        }

	        fileWriter.flush();
	        fileWriter.close();	        
	        outputStream.close();
	        if (fileWriter.checkError())
	        	throw new IOException();
	        
	        userMessage = context.getResources().getString(R.string.file_saved_successfully) + lasFile;
	        
	    } catch (FileNotFoundException e) {
			userMessage = context.getResources().getString(R.string.problems_encountered_accessing_SD);			
	    } catch (IOException e) {
	        userMessage = context.getResources().getString(R.string.problems_encountered_accessing_IO);	        
	    }
		
	}	


	private void writeErosionProfileHeader(PrintWriter fileWriter) {
		fileWriter.println("~Curve");
		fileWriter.println("DEPT .m                   : DEPTH");
		fileWriter.println("Erosion_profile .%       :Erosion_profile");
		fileWriter.println("~Parameter");
		fileWriter.println("#==================================================================");			
	}

	
	/**
	 * Carries the last written depth across records, so a boundary shared by two records is not
	 * written twice. The depth starts at the topmost record's top, with Double.MIN_VALUE marking
	 * it as not yet set.
	 */
	private void writeErosionProfile(PrintWriter fileWriter,
			ArrayList<Record> records) {
		fileWriter.println("~Ascii");
		double depth = Double.MIN_VALUE;
		for (int i = records.size() - 1; i >= 0; i--) {
			Record record = records.get(i);
			if (depth == Double.MIN_VALUE) {
				depth = record.getTopDepth();
			}
			if (task.getType() == Task.TASK_TYPE_CORE) {
				depth = writeCoreProfile(fileWriter, record, depth);
			} else {
				depth = writeOutcropProfile(fileWriter, record, depth);
			}
		}
		fileWriter.println(" ");
	}

	/**
	 * Samples the record from top to base; a sample is printed only if isValidCoreDepth accepts it
	 * against the last written depth, which then moves to it. Non-heterolithic records use base
	 * and top grain positions: equal values give a constant curve, different ones a linear blend.
	 * Heterolithic records use the multi-layer grain size throughout.
	 */
	private double writeCoreProfile(PrintWriter fileWriter, Record record,
			double depth) {
		double depthInMeters = depth;		
		double height = record.getTopDepth() - record.getBaseDepth();
		if (isNotHeterolithic(record)) {
			int valueBase = Lithology.getGrainRulerPercentPosition(record.getGranulometricArrayBase());
			int valueTop = Lithology.getGrainRulerPercentPosition(record.getGranulometricArrayTop());
			if (valueBase == valueTop) {	
				// i falls from top to base, so the top must be numerically at or above the base;
				// otherwise this record writes nothing.
				for (double i = record.getTopDepth(); i >= record.getBaseDepth(); i-= EROSION_STEP_DEPTH) {
					if (isValidCoreDepth(i, depthInMeters)) {
						// On the constant branch a zero position is written as the null value,
						// whereas the blending branch prints 0 as a number.
						if (valueBase != 0) {
							fileWriter.println(" " + floatToLASString(i, false) + " " + floatToLASString(valueBase, true));
						} else {
							fileWriter.println(" " + floatToLASString(i, false) + " " + VALUE_NONE_STRING);
						} 
						depthInMeters = i;											
					}
				}							
			} else {				
				for (double i = record.getTopDepth(); i >= record.getBaseDepth(); i-= EROSION_STEP_DEPTH) {
					if (isValidCoreDepth(i, depthInMeters)) {					
						// Runs from 100 at the top to 0 at the base. With zero height, 0.0/0.0 is
						// NaN, which the int cast turns into 0, so the sample takes valueBase.
						int percentage = (int) ((i - record.getBaseDepth())/height*100);										
						// Integer blend, truncated: valueBase 20, valueTop 60 and percentage 50
						// give (3000 + 1000) / 100 = 40.
						int value = (percentage*valueTop + (100 - percentage)*valueBase)/100;
						fileWriter.println(" " + floatToLASString(i, false) + " " + floatToLASString(value, true));
						depthInMeters = i;
					}
				}
			}
		} else {
			// Heterolithic records get one constant value; here 0 is printed as a number, not as
			// the null value.
			int value = Lithology.getGrainRulerPercentPosition(record.getMultiLayerGrainSize());
			for (double i = record.getTopDepth(); i >= record.getBaseDepth(); i-= EROSION_STEP_DEPTH) {
				if (isValidCoreDepth(i, depthInMeters)) {						
					fileWriter.println(" " + floatToLASString(i, false) + " " + floatToLASString(value, true));
					depthInMeters = i;
				}
			}
		}
		// Returned so the next record compares its samples against the last depth actually
		// printed.
		return depthInMeters;
	}


	/**
	 * Accepts a sample only if its magnitude exceeds the last written one. The difference is
	 * floored to seven decimals, which keeps any negative difference negative: last 10.0 and
	 * sample 10.001 give about -0.0010000 and pass, while equal magnitudes give 0 and are skipped.
	 */
	private boolean isValidCoreDepth(double depth, double depthInMeters) {
		double lastMagnitude = Math.abs(depthInMeters);
		double sampleMagnitude = Math.abs(depth);
		BigDecimal diff = new BigDecimal(String.valueOf(lastMagnitude - sampleMagnitude));
		diff = diff.setScale(7, BigDecimal.ROUND_FLOOR);
		if (diff.doubleValue() < 0) {
			return true;
		}
		return false;
	}


	/**
	 * Treats the record as single-lithology when it has no heterolithic architecture, or when both
	 * multilayer lithology and interlaced grain size are 1 or less.
	 */
	private boolean isNotHeterolithic(Record record) {
		if (record.getHeterolithicArchitecture() == 0 || 
				(record.getMultilayerLithology() <= 1 && record.getInterlacedGrainSize() <= 1 )) { 
			return true;
		}
		return false;
	}


	/**
	 * Same structure as writeCoreProfile, but it prints depths negated and accepts samples through
	 * isValidOutcropDepth.
	 */
	private double writeOutcropProfile(PrintWriter fileWriter, Record record,
			double depth) {
		double depthInMeters = depth;		
		double height = record.getTopDepth() - record.getBaseDepth();
		if (isNotHeterolithic(record)) {
			int valueBase = Lithology.getGrainRulerPercentPosition(record.getGranulometricArrayBase());
			int valueTop = Lithology.getGrainRulerPercentPosition(record.getGranulometricArrayTop());
			if (valueBase == valueTop) {
				for (double i = record.getTopDepth(); i >= record.getBaseDepth(); i-= EROSION_STEP_DEPTH) {
					if (isValidOutcropDepth(i, depthInMeters)) {
						if (valueBase != 0) {
							fileWriter.println(" " + floatToLASString(setNegative(i), true) + " " + floatToLASString(valueBase, true));
						} else {
							fileWriter.println(" " + floatToLASString(setNegative(i), true) + " " + VALUE_NONE_STRING);
						}
						depthInMeters = i;											
					}
				}		
			} else {				
				for (double i = record.getTopDepth(); i >= record.getBaseDepth(); i-= EROSION_STEP_DEPTH) {
					if (isValidOutcropDepth(i, depthInMeters)) {					
						// Same blend as in writeCoreProfile, including the zero-height case that
						// yields valueBase.
						int percentage = (int) ((i - record.getBaseDepth())/height*100);								
						// Assegura distribuicao linear entre valueTop e valueBase
						int value = (percentage*valueTop + (100 - percentage)*valueBase)/100;
						fileWriter.println(" " + floatToLASString(setNegative(i), true) + " " + floatToLASString(value, true));
						depthInMeters = i;
					}
				}
			}
		} else {
			int value = Lithology.getGrainRulerPercentPosition(record.getMultiLayerGrainSize());			
			for (double i = record.getTopDepth(); i >= record.getBaseDepth(); i-= EROSION_STEP_DEPTH) {
				if (isValidOutcropDepth(i, depthInMeters)) {					
					fileWriter.println(" " + floatToLASString(setNegative(i), true) + " " + floatToLASString(value, true));
					depthInMeters = i;
				}
			}
		}
		return depthInMeters;
	}


	/**
	 * Accepts a sample only if its magnitude is smaller than the last written one. Flooring turns
	 * a positive difference below 0.0000001 into zero, so a sample that close to the last written
	 * depth is skipped.
	 */
	private boolean isValidOutcropDepth(double depth, double depthInMeters) {
		double lastMagnitude = Math.abs(depthInMeters);
		double sampleMagnitude = Math.abs(depth);
		BigDecimal diff = new BigDecimal(String.valueOf(lastMagnitude - sampleMagnitude));
		diff = diff.setScale(7, BigDecimal.ROUND_FLOOR);
		if (diff.doubleValue() > 0) {
			return true;
		}
		return false;
	}


	/**
	 * Makes any value non-positive whatever its stored sign: 12.5 and -12.5 both give -12.5, and 0
	 * gives -0.0, which "%.7f" prints with a minus sign.
	 */
	private double setNegative(double value) {
		return (Math.abs(value)*-1);
	}
	

	/** WELL HEAD **/	
	
	
	public void writeWellHeadToSDFile() {

		// Writes the well head file: the column names, then one row with the task name, an empty
		// UWI, the short name as well symbol and the two coordinates.
		File root = Environment.getExternalStorageDirectory();
		String dirName = root + "/BelleRio/" + task.getShortName() + "/LAS_exports"; 
		File dir = new File(dirName);
		
	    if (!dir.exists()) {
	    	dir.mkdirs();
	    }
	    String timestamp = (String) DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
		String filename = task.getShortName() + "_" + timestamp + "_well_head.txt";
		
	    File lasFile = new File(dir, filename);
		
		try {
	        OutputStream outputStream = new FileOutputStream(lasFile);
	        PrintWriter fileWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF8"));	        
	         
	        ArrayList<Record> records = data.getRecordList(task.getIdDB());
	        // The records only decide whether anything is written; the row itself uses no record
	        // data.
	        if (records.size() > 0) {	        	
	        	writeWellHeadHeader(fileWriter);
	        	writeWellHeadInfo(fileWriter);
	        }

	        fileWriter.flush();
	        fileWriter.close();	        
	        outputStream.close();
	        if (fileWriter.checkError())
	        	throw new IOException();
	        
	        userMessage = context.getResources().getString(R.string.file_saved_successfully) + lasFile;
	        
	    } catch (FileNotFoundException e) {
			userMessage = context.getResources().getString(R.string.problems_encountered_accessing_SD);			
	    } catch (IOException e) {
	        userMessage = context.getResources().getString(R.string.problems_encountered_accessing_IO);	        
	    }
				
	}

	private void writeWellHeadHeader(PrintWriter fileWriter) {
		fileWriter.println("# Litho well head");
		fileWriter.println("VERSION 1");
		fileWriter.println("BEGIN HEADER");
		fileWriter.println("Name");
		fileWriter.println("UWI");
		fileWriter.println("Well symbol");
		fileWriter.println("Surface X");
		fileWriter.println("Surface Y");
		fileWriter.println("END HEADER");		
	}
	
	private void writeWellHeadInfo(PrintWriter fileWriter) {
		// print(double) uses Double.toString, so the coordinates are printed without locale
		// formatting and, from 10^7 upward, in scientific notation, e.g. 1.0E7.
		fileWriter.print("\"" + this.taskName + "\"");
		fileWriter.print(" ");
		// An empty quoted value keeps the UWI column present, so the later fields stay aligned
		// with the header.
		fileWriter.print("\"\"");
		fileWriter.print(" ");
		fileWriter.print(task.getShortName());
		fileWriter.print("      ");
		fileWriter.print(this.coordinateX);
		fileWriter.print(" ");
		fileWriter.print(this.coordinateY);
		fileWriter.print(" ");
		fileWriter.println();		
	}
	
	/**
	 * Success with the path of the last file written, or the reason the export failed.
	 */
	public String getUserMessage() {
		return userMessage;
	}

	/**
	 * These setters store the caller's array reference, so later changes to that array appear in
	 * the next export.
	 */
	public void setLithologyNames(String[] lithologyNames) {
		this.lithologyNames = lithologyNames;
	}
	
	public void setStructuresNames(String[] structuresNames) {
		this.structuresNames = structuresNames;
	}

	public void setBioturbationNames(String[] bioturbationNames) {
		this.bioturbationNames = bioturbationNames;
	}
	
	public void setGeometryNames(String[] geometryNames) {
		this.geometryNames = geometryNames;
	}

	
	public void setGeometryStackingNames(String[] geometryStackingNames) {
		this.geometryStackingNames = geometryStackingNames;
	}	
	
	public void setGrainTrendsNames(String[] grainTrendsNames) {
		this.grainTrendsNames = grainTrendsNames;
	}
	
	public void setMultipleLayersNames(String[] multipleLayersNames) {
		this.multipleLayersNames = multipleLayersNames;
	}
	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}


	public void setCoordinateX(double coordinateX) {
		this.coordinateX = coordinateX;
		
	}

	public void setCoordinateY(double coordinateY) {
		this.coordinateY = coordinateY;
		
	}
	
	
	
	
}
