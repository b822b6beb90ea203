/*
 * Lets the user change the top and base depths of one stored record. The depths can be entered as
 * metric values, as a count and fraction converted by GameRuler, or as a thickness in hundredths
 * above the current base. processIntent loads the record and its task. loadData then shows the
 * input layout that matches the task type and ruler type and fills it from the record, and the
 * snap buttons move a limit onto the neighbouring record. The done action parses the visible
 * inputs, checks the new interval against the task's other records and saves it; until then,
 * changes stay in memory only.
 */
package com.bellerio.master.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bellerio.master.R;
import com.bellerio.master.actors.GameRuler;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Task;

import java.util.List;
import java.util.Locale;

public class EditRecordLimits extends DatabaseInteractiveActivity
{
  /**
   * Extra key carrying the record's database id; EditRecordActivity puts it when it opens this
   * screen.
   */
  public static String MESSAGE_RECORD_ID_DB = "MESSAGE_RECORD_ID_DB";
  /**
   * Task type values as returned by Task.getType. Only these two change the visible layouts.
   */
  private static final int TYPE_BED = 0;
  private static final int TYPE_ROCK = 1;
  /**
   * Ruler types, as stored in the task and as mapped from the radio buttons.
   */
  private static final int DISTANCE_UNITS_METRIC = 0;
  private static final int DISTANCE_UNITS_JACOB = 1;
  private static final int DISTANCE_UNITS_THICKNESS = 2;
  private int taskType;
  /**
   * Starts as the task's stored ruler type and then follows the radio group. For rock tasks it is
   * written back to the task on commit.
   */
  private int distanceUnitType;

  private Record record;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_record_limits);
    processIntent();
    setListeners();
    initToolbars();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Refreshes the inputs from the record each time the screen returns.
    loadData();
  }

  private void initToolbars()
  {
    Toolbar toolbarTop = (Toolbar)findViewById(R.id.toolbar_top_export_task_activity);
    toolbarTop.inflateMenu(R.menu.menu_done_toobar_top);
    toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        if (item.getItemId() == R.id.action_done_toolbar_top)
        {
          doneButtonPressed();
        }

        return true;
      }
    });

    String activityTitle = getResources().getString(R.string.title_activity_edit_record_limits);
    toolbarTop.setTitle(activityTitle);
  }


  private void processIntent()
  {
    Bundle extras = this.getIntent().getExtras();
    if (extras != null)
    {
      // getLong gives 0 if the extra is absent.
      long idDbRecord = extras.getLong(MESSAGE_RECORD_ID_DB);

      record = getData().getRecord(idDbRecord);
      Task task = getData().getTask(record.getIdTask());

      this.taskType = task.getType();
      this.distanceUnitType = task.getRulerType();
    }

    // This runs before setListeners registers the group listener, so checking a button here does
    // not call loadData; onResume fills the fields instead.
    selectRadioButton();
  }

  private void setListeners()
  {
    //Ruler selector
    RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroupRecordLimitsRulerSelection);
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        // An unknown id leaves the ruler type unchanged but still refreshes the layouts.
        switch (checkedId)
        {
          case R.id.radioButtonRecordLimitMetricRuler:
            distanceUnitType = DISTANCE_UNITS_METRIC;
            break;
          case R.id.radioButtonRecordLimitJacobRuler:
            distanceUnitType = DISTANCE_UNITS_JACOB;
            break;
          case R.id.radioButtonRecordLimitThickness:
            distanceUnitType = DISTANCE_UNITS_THICKNESS;
            break;
        }
        loadData();
      }
    });

    //UpperLayer placing
    Button buttonUpperLayer = (Button)findViewById(R.id.buttonStickUpperAdjustDepth);
    buttonUpperLayer.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Moves the top to the base of the record returned by getRecordWithClosestBase for the
        // current top. The change is in memory only; loadData copies it into the fields that
        // commitChanges later reads.
        Record tempUpperRecord = getData().getRecordWithClosestBase(record.getIdTask(), record.getTopDepth());

        if (tempUpperRecord != null)
        {
          float upperLimit = tempUpperRecord.getBaseDepth();
          record.setTopDepth(upperLimit);
        }
        else
        {
          String message = getResources().getString(R.string.no_upper_record);
          Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        loadData();
      }
    });

    //LowerLayer placing
    Button buttonLowerLayer = (Button)findViewById(R.id.buttonStickLowerAdjustDepth);
    buttonLowerLayer.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Mirror of the upper button: sets the base to the top of the record returned by
        // getRecordWithClosestTop, or shows a notice when there is none.
        Record tempLowerRecord = getData().getRecordWithClosestTop(record.getIdTask(), record.getBaseDepth());

        if (tempLowerRecord != null)
        {
          float lowerLimit = tempLowerRecord.getTopDepth();
          record.setBaseDepth(lowerLimit);
        }
        else
        {
          String message = getResources().getString(R.string.no_lower_record);
          Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        loadData();
      }
    });
  }

  //Visible input layouts depend on the task type and, for rock tasks, on the ruler type.
  private void loadData()
  {
    LinearLayout layout;
    layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthRulerSelection);

    // Bed tasks hide the ruler selector and always use metric input. Any task or ruler value
    // outside these cases leaves visibility as it was, and the fields below are filled only for
    // layouts that end up visible.
    switch (taskType)
    {
      case TYPE_BED:
        layout.setVisibility(View.GONE);
        layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler);
        layout.setVisibility(View.GONE);
        layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler);
        layout.setVisibility(View.GONE);
        break;
      case TYPE_ROCK:

        switch (distanceUnitType)
        {
          case DISTANCE_UNITS_METRIC:
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthRulerSelection);
            layout.setVisibility(View.VISIBLE);
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler);
            layout.setVisibility(View.VISIBLE);

            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler);
            layout.setVisibility(View.GONE);
            break;
          case DISTANCE_UNITS_JACOB:
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthRulerSelection);
            layout.setVisibility(View.VISIBLE);
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler);
            layout.setVisibility(View.VISIBLE);
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler);
            layout.setVisibility(View.GONE);
            break;
          case DISTANCE_UNITS_THICKNESS:
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthRulerSelection);
            layout.setVisibility(View.VISIBLE);
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler);
            layout.setVisibility(View.GONE);

            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler);
            layout.setVisibility(View.VISIBLE);
            break;
          default:
        }
        break;
    }

    float topDepth = record.getTopDepth();
    float baseDepth = record.getBaseDepth();

    layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler);
    if (layout.getVisibility() == View.VISIBLE)
    {
      EditText editText;
      String format = "%.2f";
      String strValue;
      //depth
      editText = (EditText)findViewById(R.id.editTextRecordTopAdjustDepth);
      // Locale.US gives a dot as the decimal separator, which Float.parseFloat in
      // loadDepthToRecord accepts.
      strValue = String.format(Locale.US, format, topDepth);
      editText.setText(strValue);

      //Base
      editText = (EditText)findViewById(R.id.editTextRecordBaseAdjustDepth);
      strValue = String.format(Locale.US, format, baseDepth);
      editText.setText(strValue);
    }

    layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler);
    if (layout.getVisibility() == View.VISIBLE)
    {
      EditText editText;
      String format = "%d";
      String strValue;
      //depth
      editText = (EditText)findViewById(R.id.editTextRecordTopJacobCount);
      strValue = String.format(Locale.US, format, GameRuler.getJacobCountRound(topDepth));
      editText.setText(strValue);
      editText = (EditText)findViewById(R.id.editTextRecordTopJacobFraction);
      // The plus flag always prints a sign, so 3 becomes +3 and 0 becomes +0; Integer.parseInt
      // accepts the leading plus when the value is read back.
      strValue = String.format(Locale.US, "%+d", GameRuler.getJacobFraction(topDepth));
      editText.setText(strValue);

      //Base
      editText = (EditText)findViewById(R.id.editTextRecordBaseJacobCount);
      strValue = String.format(Locale.US, format, GameRuler.getJacobCountRound(baseDepth));
      editText.setText(strValue);
      editText = (EditText)findViewById(R.id.editTextRecordBaseJacobFraction);
      strValue = String.format(Locale.US, "%+d", GameRuler.getJacobFraction(baseDepth));
      editText.setText(strValue);
    }

    layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler);
    if (layout.getVisibility() == View.VISIBLE)
    {
      EditText editText;
      String format = "%.2f";
      String strValue;
      //thickness in centimetres
      editText = (EditText)findViewById(R.id.editTextRecordAdjustThickness);
      // The difference is scaled by 100, so a top of 2.35 and a base of 2.00 give 35.00.
      float thickness = (topDepth - baseDepth) * 100.0f;
      strValue = String.format(Locale.US, format, thickness);
      editText.setText(strValue);
    }
  }

  private void selectRadioButton()
  {
    RadioButton radioButtonMetric = (RadioButton)findViewById(R.id.radioButtonRecordLimitMetricRuler);
    RadioButton radioButtonJacob = (RadioButton)findViewById(R.id.radioButtonRecordLimitJacobRuler);
    RadioButton radioButtonThickness = (RadioButton)findViewById(R.id.radioButtonRecordLimitThickness);

    switch (distanceUnitType)
    {
      case DISTANCE_UNITS_METRIC:
        radioButtonMetric.setChecked(true);
        break;
      case DISTANCE_UNITS_JACOB:
        radioButtonJacob.setChecked(true);
        break;
      case DISTANCE_UNITS_THICKNESS:
        radioButtonThickness.setChecked(true);
        break;
    }
  }

  /**
   * Parses whichever input layout is visible into the given record and reports success. Each
   * visible layout resets the flag, so with one layout showing, the result is that layout's
   * outcome. Each layout writes both depths only after all of its fields parse, so on failure the
   * record is left as passed.
   */
  private boolean loadDepthToRecord(Record record)
  {
    boolean isParsed = false;
    LinearLayout layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler);
    if (layout.getVisibility() == View.VISIBLE)
    {
      try
      {
        EditText editText;
        String strValue;
        //depth
        editText = (EditText)findViewById(R.id.editTextRecordTopAdjustDepth);
        strValue = editText.getText().toString();
        Float topDepth = Float.parseFloat(strValue);

        //Base
        editText = (EditText)findViewById(R.id.editTextRecordBaseAdjustDepth);
        strValue = editText.getText().toString();
        Float baseDepth = Float.parseFloat(strValue);

        record.setTopDepth(topDepth);
        record.setBaseDepth(baseDepth);
        isParsed = true;
      }
      catch (NumberFormatException e)
      {
        isParsed = false;
      }
    }

    layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler);
    if (layout.getVisibility() == View.VISIBLE)
    {
      isParsed = false;
      try
      {
        EditText editText;
        int jacobCount;
        int jacobFraction;
        //depth
        editText = (EditText)findViewById(R.id.editTextRecordTopJacobCount);
        jacobCount = Integer.parseInt(editText.getText().toString());
        editText = (EditText)findViewById(R.id.editTextRecordTopJacobFraction);
        jacobFraction = Integer.parseInt(editText.getText().toString());

        //Base
        int jacobCountB;
        int jacobFractionB;
        editText = (EditText)findViewById(R.id.editTextRecordBaseJacobCount);
        jacobCountB = Integer.parseInt(editText.getText().toString());
        editText = (EditText)findViewById(R.id.editTextRecordBaseJacobFraction);
        jacobFractionB = Integer.parseInt(editText.getText().toString());

        float topDepth = GameRuler.getMetricValueFromJacobScale(jacobCount, jacobFraction);
        float baseDepth = GameRuler.getMetricValueFromJacobScale(jacobCountB, jacobFractionB);

        record.setTopDepth(topDepth);
        record.setBaseDepth(baseDepth);
        isParsed = true;
      }
      catch (NumberFormatException e)
      {
      }
    }

    layout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler);
    if (layout.getVisibility() == View.VISIBLE)
    {
      isParsed = false;
      try
      {
        EditText editText;
        String strValue;
        //thickness in centimetres
        editText = (EditText)findViewById(R.id.editTextRecordAdjustThickness);
        strValue = editText.getText().toString();
        float thickness = Float.parseFloat(strValue);

        // A thickness of zero or less is rejected by leaving the flag false.
        if (thickness > 0)
        {
          // The base comes from the activity's loaded record, not the parameter, so only the top
          // moves: a base of 2.00 and a thickness of 35 give a top of 2.35.
          float baseDepth = this.record.getBaseDepth();
          float topDepth = baseDepth + thickness / 100.0f;
          record.setTopDepth(topDepth);
          record.setBaseDepth(baseDepth);
          isParsed = true;
        }
      }
      catch (NumberFormatException e)
      {
        isParsed = false;
      }
    }

    return isParsed;
  }

  /**
   * Finishes whether or not the commit passed its checks. An invalid interval is only reported by
   * a toast and then discarded.
   */
  private void doneButtonPressed()
  {
    commitChanges();
    finish();
  }

  /**
   * Validates the parsed interval in stages, each running only if the previous one passed. The top
   * and base probes must find no record or this one, the base must be below the top, and every
   * record listed inside the interval must be this one. Only then is the stored record updated.
   */
  private void commitChanges()
  {
    boolean isNotEditRecord;
    boolean isRecordDepthValid;

    // A scratch record receives the parsed depths, so the loaded record stays unchanged if
    // validation fails.
    Record aRecord = new Record();
    boolean isDepthRead = loadDepthToRecord(aRecord);

    Float aRecordTop = aRecord.getTopDepth();
    Float aRecordBase = aRecord.getBaseDepth();

    isRecordDepthValid = isDepthRead;

    // The probes sit 0.001 inside each limit, so a limit placed exactly on a neighbour's limit is
    // tested inside the edited interval rather than on the shared boundary. For a top of 2.50 the
    // top probe is 2.499.
    float delta = 0.0010f;

    //test top depth interval
    if (isRecordDepthValid)
    {
      Record aRecordAtTopPoint = getData().getRecordAtPoint(record.getIdTask(), aRecordTop - delta);
      if (aRecordAtTopPoint == null)
      {
        isRecordDepthValid = true;
      }
      else if (aRecordAtTopPoint.getIdDB() == record.getIdDB())
      {
        isRecordDepthValid = true;
      }
      else
      {
        isRecordDepthValid = false;
      }
    }
    //test base depth interval
    if (isRecordDepthValid)
    {
      Record aRecordAtBasePoint = getData().getRecordAtPoint(record.getIdTask(), aRecordBase + delta);
      if (aRecordAtBasePoint == null)
      {
        isRecordDepthValid = true;
      }
      else if (aRecordAtBasePoint.getIdDB() == record.getIdDB())
      {
        isRecordDepthValid = true;
      }
      else
      {
        isRecordDepthValid = false;
      }
    }

    //test order
    if (isRecordDepthValid)
    {
      // Equal limits also fail, so zero thickness is rejected.
      if (aRecordBase >= aRecordTop)
      {
        isRecordDepthValid = false;
      }
    }

    //test between each other
    if (isRecordDepthValid)
    {
      // Catches a record lying wholly inside the new interval, which neither end probe need touch.
      List<Record> recordList = getData()
          .getRecordList(record.getIdTask(), aRecordBase + delta, aRecordTop - delta);
      isNotEditRecord = true;
      for (Record rb : recordList)
      {
        if (rb.getIdDB() != record.getIdDB())
        {
          isNotEditRecord = false;
        }
      }

      if (isNotEditRecord)
      {
        isRecordDepthValid = true;
      }
      else
      {
        isRecordDepthValid = false;
      }
    }

    //save changes
    if (isRecordDepthValid)
    {
      // The depths are copied onto the loaded record so its other fields are kept when it is
      // saved.
      record.setTopDepth(aRecordTop);
      record.setBaseDepth(aRecordBase);
      getData().updateRecord(record);
    }
    else
    {
      String message = getResources().getString(R.string.record_depth_not_valid);
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    //save changes distance units
    if (taskType == TYPE_ROCK)
    {
      Task task = getData().getTask(record.getIdTask());
      task.setRulerType(distanceUnitType);
      getData().updateTask(task);
    }
  }
}
