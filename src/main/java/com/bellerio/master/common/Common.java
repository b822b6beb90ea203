/*
 * Shared format patterns, CSV separators and static helpers that turn user text and numbers into
 * single-line CSV fields. convertStringToPlainText runs four private steps in a fixed order and
 * removeSpaces builds on it; the double formatters pin Locale.US so no number carries a comma.
 */
package com.bellerio.master.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.bellerio.master.R;

import java.util.Locale;

public class Common {
    /**
     * CSVExporter formats its file-name timestamps with this pattern, which contains no slash or
     * colon.
     */
    public static final String LITHO_FILE_DATE_FORMAT="yyyy-MM-dd_HH-mm-ss";
    public static final String LITHO_JUST_DAY_DATE_FORMAT="yyyy/MM/dd";
    // Comma separator
    public static final String CSV_SEPARATOR = ",";

    // Intervening separator
    public static final String CSV_INTERNAL_SEPARATOR = " - ";

    // Alternate quotation
    private static final String SINGLE_ALTERNATIVE_CSV_QUOTATION = "";


    // Regular quotation
    private static final String SINGLE_REGULAR_CSV_QUOTATION = "\"";

    /**
     * Returns an empty string for empty input; otherwise drops every CR and LF, so multi-line
     * input becomes one line with the pieces joined directly.
     */
    public static String editTextHandler (EditText editText){
        String tmpString="";
        if (editText.getText().length() > 0) {
            tmpString=String.valueOf(editText.getText());
            // Remove the breaks that may fall
            tmpString=tmpString.replace("\n","");
            tmpString=tmpString.replace("\r","");
        }

        return tmpString;
    }

    /**
     * Locale.US forces a decimal point, so the value cannot clash with CSV_SEPARATOR; 3.14159
     * gives "3.14".
     */
    public static String convertDoubleToString (double doubleValue){
        return String.format(Locale.US,"%.2f",doubleValue);
    }
    public static String convertDoubleToGPSString (double doubleValue){
        return String.format(Locale.US,"%.5f",doubleValue);
    }
    public static String handleSemicolon (String param){
        String tmp="";
        if((param!=null)&&(param.length() > 0))
            tmp=param.replaceAll(";","_");
        return tmp;
    }

    /**
     * replaceAll reads the platform line separator as a regular expression and puts " / " in its
     * place; null or empty input gives an empty string.
     */
    public static String handleNewLine (String param){
        String tmp="";
        if((param!=null)&&(param.length() > 0))
            tmp=param.replaceAll(System.getProperty("line.separator"), " / ");
        return tmp;
    }

    /**
     * Encloses the whole value in double quotes when it contains a comma, so "a,b" stays one CSV
     * field.
     */
    private static String handleSeparator (String param){
        if (param.contains(CSV_SEPARATOR)){
            param=SINGLE_REGULAR_CSV_QUOTATION+param+SINGLE_REGULAR_CSV_QUOTATION;
        }
        return param;
    }
    private static String handleQuotations (String param){

        if (param.contains(SINGLE_REGULAR_CSV_QUOTATION))
            return param.replaceAll(SINGLE_REGULAR_CSV_QUOTATION, SINGLE_ALTERNATIVE_CSV_QUOTATION);
        else
            return param;
    }

    /**
     * Quotes are replaced before handleSeparator adds its own enclosing quotes, so those survive;
     * null gives an empty string.
     */
    public static String convertStringToPlainText (String param){
        String tempValue="";
        if (param!=null){
            tempValue=handleNewLine(param);
            tempValue=handleSemicolon(tempValue);
            tempValue=handleQuotations(tempValue);
            tempValue=handleSeparator(tempValue);
        }
        return tempValue;
    }

    /**
     * "Core box 3" becomes "Core_box_3"; null gives an empty string.
     */
    public static String removeSpaces (String param){
        String tmp=convertStringToPlainText(param);
        return tmp.replace(" ","_");
    }

    /**
     * The positive button has no listener, so pressing it only dismisses the dialog.
     */
    public static void messageNotInThisVersion(Context context) {
        AlertDialog.Builder alertDialog= new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(context.getResources().getString(R.string.feature_not_available));
        alertDialog.setPositiveButton(context.getResources().getString(R.string.general_accept), null);
        alertDialog.show();
    }

}
