/*
 * Holds the shared names, extensions, folder names and charset labels that exporters combine into
 * paths. It also provides static helpers to copy one file into a folder, copy a file or folder
 * tree recursively, and remove a folder with its direct entries. The copy helpers stream bytes
 * through a 1024-byte buffer and close both streams through try-with-resources, even when a read
 * or write throws.
 */
package com.bellerio.master.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static final String CSV_EXTENSION = ".csv";
	public static final String LAS_EXTENSION = ".txt";
	public static final String BELLERIO_3_EXTENSION = ".json";
	public static final String PICTURE_EXTENSION = ".jpg";
	public static final String CSV_RECORDS_FILE_NAME = "records";
	public static final String CSV_PICTURES_FILE_NAME = "pictures";
	public static final String CSV_SAMPLES_FILE_NAME = "samples";
	public static final String CSV_EXPORTS_FOLDER = "CSV_exports";
	public static final String LAS_EXPORTS_FOLDER = "LAS_exports";
	public static final String BELLERIO_3_EXPORTS_FOLDER = "BelleRio_3_exports";
	public static final String LAS_WELL_HEAD_FILE_NAME = "well_head";
	public static final String LAS_NOTES_FILE_NAME = "notes";
	public static final String LAS_LITHOLOGIES_FILE_NAME = "lithologies";
	public static final String LAS_EROSION_PROFILE_FILE_NAME = "erosion_profile";
	public static final String LAS_CONTACTS_FILE_NAME = "contacts";
	public static final String OUTPUT_TYPE_UTF_16 = "UTF-16";
	public static final String OUTPUT_TYPE_ISO_UTF_8 = "UTF8";
	public static final String OUTPUT_TYPE_ISO_8859_1 = "ISO-8859-1";
	public static final String LITHO_DB_NAME = "database.db";
	public static final String BELLERIO_REPORT_FOLDER = "BelleRio_report";
	public static final String DETAIL_PICTURE_FOLDER = "detail_pictures";
	public static final String SEGMENT_PICTURE_FOLDER = "segment_pictures";
	public static final String SCREEN_IMAGES_FOLDER = "screen_images";
	public static final String LOW_RESOLUTION_PICTURE_FOLDER = "low_resolution";
	public static final String BELLERIO_3_FILE_NAME = "BelleRio3_task";
	public static final String EXPORTED_DB_LIT3 = "database.lit3";
	public static final String DEVICE_OPERATION_FOLDER = "BelleRio";


	public static void copyFileFromTo(File source, File toFolder) throws IOException {
		// The copy keeps the source's name inside toFolder, which must already exist; an existing
		// file of that name is truncated and overwritten.
		File destinationFile = new File(toFolder, source.getName());
		try (InputStream in = new FileInputStream(source);
			 OutputStream out = new FileOutputStream(destinationFile)) {

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop; each chunk writes only the len
			// bytes actually read.
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}
	}

	/**
	 * Unlike copyFileFromTo, targetLocation is the full destination path rather than its parent
	 * folder.
	 */
	public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation)
			throws IOException {

		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdirs();
			}

			String[] children = sourceLocation.list();
			for (int i=0; i<sourceLocation.listFiles().length; i++) {

				// Each child is recreated under the same name in the target, so nested folders are
				// copied depth first.
				copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
						new File(targetLocation, children[i]));
			}
		} else {

			try (InputStream in = new FileInputStream(sourceLocation);
				 OutputStream out = new FileOutputStream(targetLocation)) {

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		}
	}


	public static void deleteFolder(String folderName) {

		File file = new File(folderName);
		// A path naming a plain file skips this loop and is deleted directly below.
		if (file.exists() && file.isDirectory()) {
			String[] tempFileList = file.list();
			for (int i = 0; i < tempFileList.length; i++) {
				File tempFile = new File(file, tempFileList[i]);
				// File.delete removes files and empty folders and returns false instead of
				// throwing, so a subfolder with contents stays and keeps the parent from being
				// deleted too.
				tempFile.delete();
			}
		}
		file.delete();
	}


}
