/*
 * Keeps a TV programme guide as rows of timed entries and turns them into positioned views. JSON
 * payloads go through insertOneDay, which stores the start date, the day count and labels, then
 * builds one BillBlock per channel and day via updateOneChannel. modifyBlock fills gaps with
 * placeholder entries. All day and pixel math measures from zeroDate and scales by pixPerHour, so
 * startDate and epgTotalDays must arrive before any playbills. insertPlaybillViewToLayout later
 * turns a block into views, reusing recycled ones from gridQueue. updatePlaybill and
 * updayPlaybills only change the status flags of entries already stored.
 */
package com.huawei.fast.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.fast.util.Logcat;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillManager {

  private static final String TAG = "FastProgramView";
  
  public final static String DATE_FORMAT = "yyyyMMddHHmmss";
  
  /**
   * 86,400,000 fits in an int, but callers multiply it by a day index, so they widen to long
   * first: getDayMorning takes a long and modifyBlock casts.
   */
  private static final int DAY_MINISECONDES = 24 * 60 * 60 * 1000;
  
  /**
   * A gap longer than this (900,000 ms) between neighbouring entries, or between a day edge and
   * the first or last entry, gets a placeholder entry.
   */
  private static final int FIFTEEN_MINUTES = 15 * 60 * 1000;

  /**
   * Relative asset paths; getIcon prefixes them with "src/resource/img/".
   */
  private static final String ICON_REMINDER = "ui/LiveTV/icon_reminder@2x.png";

  private static final String ICON_RECORD = "ui/LiveTV/icon_record@2x.png";

  private static final String ICON_TVOD = "ui/LiveTV/red@2x.png";
  
  /**
   * Keyed by channel index. Each array is indexed by days since zeroDate, and a null slot is a day
   * not yet loaded.
   */
  private final SparseArray<BillBlock[]>  dataPool = new SparseArray<BillBlock[]>();
  
  /**
   * Only used by addTast to tell whether a task string was already seen.
   */
  private final Set<String> taskSet = new HashSet<String>();

  /**
   * Maps the channelId found in bill data to the channel index used as the dataPool key.
   * updateOneChannel fills it and updatePlaybill reads it.
   */
  private final Map<Integer, Integer> channelIdIndex = new HashMap<Integer, Integer>();
  
  /**
   * The constructor replaces this default, and pixPerDay, from the em sizes.
   */
  public float pixPerHour = 640;
  
  public float pixPerDay = 640;
  
  private String startDate = null;
  
  private int  epgTotalDays;
  
  private int  channelNumbers;
  
  /**
   * Time origin of the grid: pixel 0 and day index 0 both start here.
   */
  private Date zeroDate = null;
  
  private String leftMark = null;
  
  private final int  chaddd = -1;
  
  /**
   * Pixel position of "now" as sent in the payload. normarkDate records when it arrived, so
   * getNowMarkPix can move it forward with elapsed time.
   */
  double  nowMark;
  
  private Date  normarkDate = null;
  
  private View.OnClickListener  clickListener = null;
  
  private Context  context = null;
  
  float LiveMarginLeft;
  
  float tvodMarginLeft;

  float tvodMarginTop;
  
  float textMarginLeft;
  
  float textMarginTop;
  
  float splitMarginTop;
  
  float iconWidth;
  
  float itemGap;
  
  private DisplayMetrics metrics = null;
  
  /**
   * One twentieth of the screen width in pixels, the unit behind em2px.
   */
  public float emBase;
  
  public float pixItemHight = 0;
  
  /**
   * Recycled programme views. push and poll both work at the head, so the view returned is the one
   * cached most recently.
   */
  private final LinkedList<View>  gridQueue = new LinkedList<View>();
  
  /**
   * Loaded on first use by the matching getter and shared by every view built afterwards.
   */
  private Bitmap reminderBitMap = null;
  
  private Bitmap recoderBitMap = null;
  
  private Bitmap tvodBitmap = null;
  
  /**
   * Name given to placeholder entries. A payload can replace it, but only blocks built afterwards
   * use the new text.
   */
  private String noProgramString = "No program infomation available";
  
  /**
   * Must be set before a payload carrying refresh strings or epgRefreshStatus arrives, since
   * insertOneDay calls it without a null check.
   */
  UpdateTextListener textListener = null;
  float splitHeight;
  float picWidth;

  /**
   * 
   * @param displayMetrics displayMetrics
   * @param context context
   * @param sPerRoot width of half an hour, in em
   * @param sItem item height, in em
   */
  public PlayBillManager(DisplayMetrics displayMetrics, Context context, 
      String sPerRoot, String sItem) {
    // The order matters: emBase must be set before em2px runs, and initScale needs pixItemHight.
    this.metrics = displayMetrics;
    this.context = context;
    // The division is done in integers, so a 1930-pixel width gives 96, not 96.5.
    emBase = metrics.widthPixels / 20;
    // sPerRoot is the width of half an hour, hence the doubling. With emBase 96 and "2em", this
    // gives 192 × 2 = 384 px per hour and 9216 px per day.
    pixPerHour = em2px(sPerRoot) * 2;
    pixPerDay = pixPerHour * 24;
    this.pixItemHight = em2px(sItem);

    initScale();
    Log.i("playbill_dev", "emBase:" + emBase + "  pixperHour:" + pixPerHour);
  }
  
  public void setUpdateTextListener(UpdateTextListener input) {
    textListener = input;
  }
  
  public String getRefreshStr() {
    return refreshStr;
  }
  
  public String getReleaseRefresh() {
    return releaseRefresh;
  }
  
  public String getPullRefresh() {
    return pullRefresh;
  }
  
  String refreshStr;
  
  String releaseRefresh;
  
  String pullRefresh;
  
  /**
   * Horizontal offsets scale against a 1920-pixel width and vertical ones against a 1280-pixel
   * height. The separator is 60% of the row height, centred: a 100 px row gives a 60 px line with
   * a 20 px top margin.
   */
  private void initScale() {
    splitHeight = pixItemHight * 0.6f;
    splitMarginTop = (pixItemHight - splitHeight) / 2;
  
    textMarginLeft = metrics.widthPixels * 50 / 1920.0f;

    LiveMarginLeft = metrics.widthPixels * 150 / 1920.0f;

    textMarginTop = metrics.heightPixels * 50 / 1280.0f;
    
    iconWidth = metrics.heightPixels * 50 / 1280.0f;
    
    itemGap = metrics.heightPixels * 5 / 1280.0f;
    
    tvodMarginLeft = metrics.heightPixels * 20 / 1280.0f;
    
    tvodMarginTop = metrics.heightPixels * 62 / 1280.0f;

    picWidth = metrics.widthPixels * 20 / 1920.0f;
  }
  
  
  public void setClickListener(View.OnClickListener input) {
    clickListener = input;
  }
  
  public Date getZeroDate() {
    return zeroDate;
  }
  
  public String getStartDate() {
    return startDate;
  }
  
  public String getLeftMark() {
    return leftMark;
  }
  
  /**
   * Takes the number before the first "e" and multiplies it by emBase, so "1.5em" with emBase 96
   * gives 144. Without an "e", the -1 from indexOf is returned. A non-numeric prefix throws
   * NumberFormatException.
   */
  public float em2px(String em) {
    int p = em.indexOf("e");
    float pixel = p;
    if (p < 0) {
      return pixel;
    }
    String num = em.substring(0, p);
    float number = Float.parseFloat(num);
    pixel = emBase * number;
    return pixel;
  }
  
  /**
   * Drops all stored blocks, tasks and channel mappings. zeroDate, startDate, the recycled views
   * and the loaded bitmaps are kept.
   */
  public void clearAll() {
    dataPool.clear();
    taskSet.clear();
    channelIdIndex.clear();
    channelNumbers = 0;
    epgTotalDays = 0;
  }
  
  /**
   * Full scroll width of the grid. It is 0 until a payload has set epgTotalDays, which is logged.
   */
  public float getTotalWidth() {
    if (epgTotalDays == 0) {
      Log.e("FastProgramView", "getTotalWidth is zero :" + epgTotalDays);
    }
    return pixPerDay * epgTotalDays;
  }
  
  /**
   * 
   * @param taskString taskString
   * @return false if the task was already added
   */
  public boolean addTast(String taskString) {
    if (taskSet.contains(taskString)) {
      return false;
    } else {
      this.taskSet.add(taskString);
      return true;
    }
  }
  
  public String getNoProgramString() {
    return noProgramString;
  }

  public void setNoProgramString(String noProgramString) {
    this.noProgramString = noProgramString;
  }

  
  /**
   * Receives the pull-to-refresh labels from insertOneDay (type -1 pull, 1 release, 0 refreshing)
   * and toFinishRefresh(0) when epgRefreshStatus is 0.
   */
  public interface UpdateTextListener {
    void updateRefreshString(String input, int type);
    void toFinishRefresh(int status);
  }
  
  @SuppressWarnings("unchecked")
  public void insertOneDay(String rows) {
    // Shortcut for this exact compact text only. Other empty payloads are parsed and simply change
    // nothing.
    if ("{\"playbills\":[]}".equals(rows)) {
      return;
    }
    try {
      JSONObject itemObj = new JSONObject(rows);
      // The keys are read in this order, so startDate and epgTotalDays from the same payload are
      // in place before its playbills are stored.
      if (itemObj.has("startDate")) {
        this.startDate = itemObj.getString("startDate");
        if (null != startDate) {
          this.zeroDate = parseDate(DATE_FORMAT, startDate);
        }
      }
      if (itemObj.has("leftMark")) {
        this.leftMark = itemObj.getString("leftMark");
        Log.e(TAG, "leftMark:" + leftMark);
      }
      if (itemObj.has("channelNumbers")) {
        this.channelNumbers = itemObj.getInt("channelNumbers");
        Log.e(TAG, "channelNumbers:" + channelNumbers);
      }
      if (itemObj.has("nowMark")) {
        this.nowMark = itemObj.getDouble("nowMark");
        // Time stamp used to extrapolate nowMark.
        normarkDate = new Date();
        Log.e(TAG, "nowMark:" + nowMark);
      }
      if (itemObj.has("NoProgramString")) {
        this.noProgramString = itemObj.getString("NoProgramString");
        Log.e(TAG, "NoProgramString:" + noProgramString);
      }
      if (itemObj.has("epgTotalDays")) {
        this.epgTotalDays = itemObj.getInt("epgTotalDays");
        Log.e(TAG, "epgTotalDays:" + epgTotalDays);
      }
      if (itemObj.has("StrPullToRefresh")) {
        this.pullRefresh = itemObj.getString("StrPullToRefresh");
        textListener.updateRefreshString(pullRefresh, -1);
        Log.e(TAG, "refreshStr:" + pullRefresh);
      }
      
      if (itemObj.has("StrReleaseToRefresh")) {
        this.releaseRefresh = itemObj.getString("StrReleaseToRefresh");
        textListener.updateRefreshString(releaseRefresh, 1);
        Log.e(TAG, "refreshStr:" + releaseRefresh);
      }
      
      if (itemObj.has("StrRefresh")) {
        this.refreshStr = itemObj.getString("StrRefresh");
        textListener.updateRefreshString(refreshStr, 0);
        Log.e(TAG, "refreshStr:" + refreshStr);
      }
      if (itemObj.has("epgRefreshStatus")) {
        int clearFlag = itemObj.getInt("epgRefreshStatus");
        if (clearFlag == 0) {
          textListener.toFinishRefresh(0);
        }
      }
      
      // Expected shape: channel index string → object of day date strings → array of entries. A
      // non-numeric channel key throws NumberFormatException, which is not caught here.
      if (itemObj.has("playbills")) {
        JSONObject playbills = (JSONObject) itemObj.get("playbills");
        Iterator<?> iterator = playbills.keys();
        while (iterator.hasNext()) {
          String index = (String) iterator.next();
          JSONObject dateObj = (JSONObject) playbills.get(index);
          Iterator<?> dayIterator = dateObj.keys();
          while (dayIterator.hasNext()) {
            String dayString = (String) dayIterator.next();
            JSONArray dd = (JSONArray) dateObj.get(dayString);
            // The day string becomes an offset from zeroDate, and updateOneChannel drops offsets
            // outside 0..epgTotalDays-1.
            updateOneChannel(Integer.parseInt(index), dd, getDayIndex(dayString));
          }
        }
        
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * update or modify the saved Playbills
   * @param rows rows
   * @return the modified playbills
   */
  public List<SimplePlayBill> updayPlaybills(String rows) {
    // Here "playbills" is an array of entries, each naming its channel by channelIdx. Channels not
    // yet loaded are skipped. A JSONException stops the loop but keeps the entries collected so
    // far.
    List<SimplePlayBill> ret = new ArrayList<SimplePlayBill>();
    
    try {
      JSONObject itemObj = new JSONObject(rows);
      if (itemObj.has("playbills")) {
        JSONArray playbills = (JSONArray) itemObj.get("playbills");
        for (int iLoop = 0; iLoop < playbills.length(); iLoop++) {
          JSONObject playbillObject = playbills.getJSONObject(iLoop);
          int channelIndex = playbillObject.getInt("channelIdx");
          BillBlock[] blockArray = dataPool.get(channelIndex);
          if (null != blockArray) {
            ret.addAll(modifySavedPlaybill(playbillObject, blockArray));
          }
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Looks in every non-null day block for which has(begin, end) is true and updates the flags of
   * entries with the same playbillId. The four flag keys are required: a missing one throws, and
   * the exception reaches updayPlaybills.
   */
  private List<SimplePlayBill> modifySavedPlaybill(JSONObject playbillObject, BillBlock[] blockArray)
      throws JSONException {
    List<SimplePlayBill> ret = new ArrayList<SimplePlayBill>();
    String beginTime = playbillObject.getString("startTime");
    String endTime = playbillObject.getString("endTime");
    
    for (int jLoop = 0; jLoop < blockArray.length; jLoop++) {
      BillBlock block = blockArray[jLoop];
      if (block != null && block.has(beginTime, endTime)) {
        
        for (SimplePlayBill bill : blockArray[jLoop].billList) {
          Integer inputid = Integer.parseInt(playbillObject.getString("playbillId"));
          if (inputid.equals(bill.playbillId)) {
            bill.isLive = playbillObject.getInt("islive");
            bill.isReminded = playbillObject.getInt("isReminded");
            bill.istvod = playbillObject.getInt("istvod");
            bill.isRecorded = playbillObject.getInt("isRecorded");
            ret.add(bill);
          }
          
        }
      }
    } // end for jloop
    return ret;
  }
  
  /**
   * 
   * @param startDate
   *          the first day
   */
  public void goToNewDay(String startDate) {
    // Each channel's day array is shifted left by one slot, dropping the old day 0 and leaving the
    // last slot empty. Stored indices only line up with the new zeroDate when the new start is
    // exactly one day after the old one.
    this.zeroDate = parseDate(DATE_FORMAT, startDate);
    int count = dataPool.size();
    for (int iLoop = 0; iLoop < count; iLoop++) {
      BillBlock[]  blocks = dataPool.valueAt(iLoop);
      System.arraycopy(blocks, 1, blocks, 0, blocks.length - 1);
      blocks[blocks.length - 1] = null;
    }
  }
  
  /**
   * Adds the time elapsed since nowMark arrived, converted to pixels: 30 minutes at 384 px per
   * hour adds 192 px. normarkDate is only set by a payload containing nowMark.
   */
  public int getNowMarkPix() {
    Date current = new Date();
    float differ = current.getTime() - normarkDate.getTime();
    float pix = (differ * pixPerHour / (60.0f * 60 * 1000)) + (float) nowMark;
    return (int)(pix);
  }
  
  /**
   * Converts a date into a fractional day count from zeroDate, truncates it, then moves one step
   * outward if the leftover is more than 0.05 day (72 minutes). So 1.03 gives 1, 1.06 gives 2 and
   * -0.5 gives -1.
   */
  private int getDayIndex(String dayString) {
    Date tempDate = parseDate(DATE_FORMAT, dayString);
    float day = (tempDate.getTime() - zeroDate.getTime()) / (float) DAY_MINISECONDES;
    int temp = (int) day;
    if ((day - temp) > 0.05) {
      temp++;
    } else if ((day - temp) < -0.05) {
      temp--;
    }
    return temp;
  }

  /**
   * 
   * @param format date format
   * @param dateString input date sting
   * @return date object
   */
  public Date parseDate(String format, String dateString) {
    Date date;
    if (null == dateString) {
      date = new Date();
    } else {
      SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
      try {
        date = dateFormat.parse(dateString);
      } catch (ParseException e) {
        date = new Date();
      }
    }
    return date;
  }
  
  
  @SuppressWarnings("unchecked")
  private void updateOneChannel(int channelIndex, JSONArray jsonarr, int dayIndex) {
    Log.e(TAG, "updateOneChannel,channelIdex:"
                       + channelIndex + "  dayIndex:" + dayIndex);
    // Days outside the loaded range are ignored.
    if (dayIndex < 0 || dayIndex > epgTotalDays - 1) {
      return;
    }
    
    BillBlock[]  blockArray = dataPool.get(channelIndex);
    
    // The first block stored for a day wins: later payloads for a filled slot return here
    // unchanged, and only the update methods can change such entries.
    if (null == blockArray) {
      // The array is sized from epgTotalDays when the channel is first seen. epgTotalDays must
      // therefore arrive before any playbills. An existing array is enlarged when a later payload
      // raises epgTotalDays.
      blockArray = new BillBlock[epgTotalDays];
      dataPool.put(channelIndex, blockArray);
    } else if (blockArray.length < epgTotalDays) {
      blockArray = Arrays.copyOf(blockArray, epgTotalDays);
      dataPool.put(channelIndex, blockArray);
    }
    if (blockArray[dayIndex] != null) {
      return;
    }
    // Ends up as the channelId of the last entry parsed. The channel-to-index mapping is recorded
    // only when that id is positive.
    int channelId = -1;
    try {
      BillBlock  block = new BillBlock();
      for (int iLoop = 0; iLoop < jsonarr.length(); iLoop++) {
        JSONObject playbillObject = jsonarr.getJSONObject(iLoop);
        SimplePlayBill bill = new SimplePlayBill();
        
        // Missing keys get defaults: "" for times (which parseDate turns into now) and 0 for ids
        // and flags.
        bill.beginTime = playbillObject.has("startTime") ? playbillObject.getString("startTime")
            : "";
        bill.endTime = playbillObject.has("endTime") ? playbillObject.getString("endTime") : "";
        bill.beginDate = this.parseDate(DATE_FORMAT, bill.beginTime);
        bill.endDate = this.parseDate(DATE_FORMAT, bill.endTime);
        bill.channelId = playbillObject.has("channelId") ? playbillObject.getInt("channelId") : 0;
        bill.playbillId = playbillObject.has("playbillId") ? 
            playbillObject.getInt("playbillId") : 0;
        bill.name = playbillObject.has("name") ? playbillObject.getString("name") : "";
        
        bill.istvod = playbillObject.has("istvod") ? playbillObject.getInt("istvod") : 0;
        bill.isReminded = playbillObject.has("isReminded") ? playbillObject.getInt("isReminded")
            : 0;
        bill.isRecorded = playbillObject.has("isRecorded") ? playbillObject.getInt("isRecorded")
            : 0;
        bill.isLive = playbillObject.has("islive") ? playbillObject.getInt("islive") : 0;
        bill.channelIndex = channelIndex;
        
        block.billList.add(bill);
        // Always true after the add. The block's span comes from the first and last entries in
        // array order, so it matches the day only when the input is chronological.
        if (!block.billList.isEmpty()) {
          block.beginTime = block.billList.get(0).beginTime;
          block.endTime = block.billList.get(block.billList.size() - 1).endTime;
          block.channelId = channelIndex;
        }
        channelId = bill.channelId;
      }
      
      // If parsing threw earlier, this slot stays null, so a later payload can fill the day.
      blockArray[dayIndex] = block;
      
      modifyBlock(blockArray, dayIndex, channelIndex);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (channelId > 0) {
      channelIdIndex.put(channelId, channelIndex);
    }

  }
  
  /**
   * Adds placeholder entries carrying playbillId -1. They fill gaps longer than 15 minutes between
   * entries, a whole empty day, and gaps at the day's start (zeroDate plus dayIndex days) or its
   * end (one second before the next day).
   */
  private void modifyBlock(BillBlock[]  blockArray, int dayIndex, int channelIndex) {
    if (channelIndex == 0) {
      Log.i(TAG, "channelIndex is 0");
    }
    
    BillBlock  thisBlock = blockArray[dayIndex];
    SimplePlayBill lastBill = null;
    
    ListIterator<SimplePlayBill> iterator = thisBlock.billList.listIterator();
    while (iterator.hasNext()) {
      SimplePlayBill bill = iterator.next();
      if (lastBill != null) {
        long secondThis = bill.beginDate.getTime();
        long secondLast = lastBill.endDate.getTime();
        if ((secondThis - secondLast) > FIFTEEN_MINUTES) {
          SimplePlayBill newBill = new SimplePlayBill();
          newBill.name = noProgramString;
          newBill.beginTime = lastBill.endTime;
          newBill.endTime = bill.beginTime;
          newBill.beginDate = parseDate(DATE_FORMAT, newBill.beginTime);
          newBill.endDate = parseDate(DATE_FORMAT, newBill.endTime);
          newBill.channelIndex = channelIndex;
          newBill.playbillId = -1;
          // previous() steps back over bill so that add() inserts the placeholder before it.
          // next() then returns bill again, and the loop carries on after it in time order.
          iterator.previous();
          iterator.add(newBill);
          iterator.next();
        }
      }
      lastBill = bill;
    }

    // Only possible when the day's JSON array was empty. The placeholder then covers the whole
    // day.
    if (thisBlock.billList.isEmpty()) {
      Log.e(TAG, "billList is Empty:");
      SimplePlayBill newBill = new SimplePlayBill();
      newBill.name = noProgramString;
      
      newBill.beginTime = getDayMorning(dayIndex);
      newBill.endTime = getDayEvening(dayIndex);
      
      newBill.beginDate = parseDate(DATE_FORMAT, newBill.beginTime);
      newBill.endDate = parseDate(DATE_FORMAT, newBill.endTime);
      
      newBill.channelIndex = channelIndex;
      newBill.playbillId = -1;
      thisBlock.billList.addFirst(newBill);
    } else {
      // (60 * 60 * 1000 / 3600) is 1000 ms, so eveningTime is one second before the next day
      // begins.
      long morningTime = zeroDate.getTime() + (long) DAY_MINISECONDES * dayIndex; 
      long eveningTime = zeroDate.getTime() 
          + (long) DAY_MINISECONDES * (dayIndex + 1) - (60 * 60 * 1000 / 3600);

      // Example: a first entry at 00:30 leaves 30 minutes, more than 15, so a placeholder from
      // 00:00 to 00:30 is put in front. Its endDate is the same Date object as that entry's
      // beginDate.
      if ((thisBlock.billList.getFirst().beginDate.getTime() - morningTime) > FIFTEEN_MINUTES) {
        SimplePlayBill newBill = new SimplePlayBill();
        newBill.name = noProgramString; 
        Date newDate = new Date(morningTime);
        newBill.beginTime = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(newDate);
        newBill.beginDate = newDate;
        newBill.endTime = thisBlock.billList.getFirst().beginTime;
        newBill.endDate = thisBlock.billList.getFirst().beginDate;
        newBill.channelIndex = channelIndex;
        newBill.playbillId = -1;
        thisBlock.billList.addFirst(newBill);
      }
      // Example: a last entry ending at 23:50 leaves 9 min 59 s before 23:59:59, so no trailing
      // placeholder is added.
      if ((eveningTime - thisBlock.billList.getLast().endDate.getTime()) > FIFTEEN_MINUTES) {
        SimplePlayBill newBill = new SimplePlayBill();
        newBill.name = noProgramString;
        Date newDate = new Date(eveningTime);
        newBill.beginTime = thisBlock.billList.getLast().endTime;
        newBill.beginDate = thisBlock.billList.getLast().endDate;
        newBill.endTime = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(newDate);
        newBill.endDate = newDate;
        newBill.channelIndex = channelIndex;
        newBill.playbillId = -1;
        thisBlock.billList.addLast(newBill);
      }
    } 
  }

  public int getChannelCount() {
    return channelNumbers;
  }
  
  /**
   * Returns null for an unknown channel, a day outside the array, or a day not yet loaded.
   */
  public BillBlock getBillBlock(int channelIndex, int dayIndex) {
    BillBlock[]  blockList = dataPool.get(channelIndex);
    return ((blockList != null && dayIndex > -1 && dayIndex < blockList.length) 
         ? blockList[dayIndex] : null);
  }
  
  /**
   * 
   * @param direction true to take the day after the position's day
   * @param pixPosition input pixes position
   * @return day index
   */
  public int calculateNextDayIndex(boolean direction, int pixPosition) {
    // A position divided by the day width, then truncated. At 384 px per hour (9216 per day),
    // position 10000 gives 1, or 2 when direction is true. Unlike calculateDayIndex, the result
    // has no upper bound.
    float value = pixPosition / pixPerHour / 24.0f;
    int ret;
    if (direction) {
      ret = (int) (value + 1);
    } else {
      ret = (int) (value);
    }
    Logcat.d("FastProgramView", "calculateNextDayIndex:" + pixPosition + "   ret:" + ret);
    return ret;
  }
  
  /**
   * 
   * @param pixPosition pixPosition
   * @return day index, at most the last day
   */
  public int calculateDayIndex(int pixPosition) {
    // Example: position 30000 at 9216 px per day gives 3. With 3 days loaded, that is clamped to
    // 2. Only the upper end is clamped.
    float value = pixPosition / pixPerHour / 24.0f;
    int ret = (int) (value);
    if (ret >= epgTotalDays) {
      ret = epgTotalDays - 1;
    }
    Logcat.d("FastProgramView", "calculateDayIndex:" + pixPosition + "   ret:" + ret);
    return ret;
  }
  
  /**
   * 
   * @param bill input playbill object
   * @return rect on screen
   */
  public Rect caculatePosition(SimplePlayBill bill) {
    // Only the horizontal span depends on time. The vertical span is always 0 to the row height,
    // because each channel row has its own layout.
    Rect rect = new Rect();
    rect.left = dateToPix(bill.beginDate);
    rect.right = dateToPix(bill.endDate);
    rect.top = 0;
    rect.bottom = (int) pixItemHight;
    return rect;
  }
  
  /**
   * Seconds since zeroDate times pixPerHour / 3600: 1 h 30 min at 384 px per hour gives 576. A
   * null date maps to 0.
   */
  private int dateToPix(Date date) {
    if (date == null) {
      Log.e("FastProgramView", "the Date is NUll");
      return 0;
    } else {
      float secondDuring = (float) (date.getTime() - zeroDate.getTime()) / 1000.0f;
      return (int) (secondDuring / 60 / 60 * pixPerHour);
    }
  }
  
  /**
   * dayIndex is a long, so the multiplication is done in long arithmetic.
   */
  public String getDayMorning(long dayIndex) {
    long time = zeroDate.getTime() + DAY_MINISECONDES * dayIndex;
    Date newDate = new Date(time);
    return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(newDate);
  }
  
  /**
   * One second before the following day starts, matching eveningTime in modifyBlock.
   */
  public String getDayEvening(long dayIndex) {
    long time = zeroDate.getTime() 
        + DAY_MINISECONDES * (1 + dayIndex) - (60 * 60 * 1000 / 3600);
    Date newDate = new Date(time);
    return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(newDate);
  }
  
  /**
   * The row state covers the pixel span of one day, and dayIndexBegin/End start at -1 (nothing
   * inserted yet).
   */
  public ChannelData getChannelData(int channelId, int channelIndex, int dayIndex) {
    ChannelData data = new ChannelData(channelId, channelIndex, dayIndex, 
        getDayMorning(dayIndex), getDayEvening(dayIndex));
    return data;
  }
  
  public boolean isChannelHas(ChannelData data, int pixPosition) {
    boolean ret = false;
    // Both bounds are inclusive, and a null row gives false.
    if (data != null && data.pixBegin <= pixPosition && data.pixEnd >= pixPosition) {
      ret = true;
    }
    return ret;
  }
  
  /**
   * Per-row bookkeeping, stored as the row layout's tag. It tracks the range of days whose views
   * are inserted and keeps those views in time order.
   */
  class ChannelData {

    String begingShowTime = null;
    String endShowTime = null;

    int dayIndexBegin = -1;
    int dayIndexEnd = -1;
    int channelIndex = 0;
    Integer channelId = -1;
    int pixBegin = 0;
    int pixEnd = 0;
    /**
     * Sized from the outer epgTotalDays when the row is created. insertPlaybillViewToLayout
     * indexes it by day, so inserted days must stay below that size.
     */
    int[] insertedDay = new int[epgTotalDays];
    
    /**
     * 
     * @param channeld channel id
     * @param channelIndex channelIndex
     * @param dayIndex dayIndex
     * @param timeBegin timeBegin
     * @param timeEnd timeEnd
     */
    public ChannelData(int channeld, int channelIndex, 
        int dayIndex, String timeBegin, String timeEnd) {
      this.channelId = channeld;
      this.channelIndex = channelIndex;
      this.begingShowTime = timeBegin;
      this.endShowTime = timeEnd;
      
      pixBegin = dateToPix(parseDate(DATE_FORMAT, timeBegin));
      pixEnd = dateToPix(parseDate(DATE_FORMAT, timeEnd));

    }
    
    public boolean isChannelHas(int pixPosition) {
      return ((pixBegin <= pixPosition) && (pixEnd >= pixPosition)) ? true : false;
    }
    
    LinkedList<View>  viewList = new LinkedList<View>();;
    
    /**
     * Views of later days are appended and views of earlier days go to the front, which keeps the
     * list in time order.
     */
    public void putToCache(boolean append, View view) {
      if (append) {
        viewList.add(view);
      } else {
        viewList.add(0, view);
      }
    }
    
    public void clearCache() {
      viewList.clear();
    }
    
    /**
     * Returns the newest or oldest cached view, or null when the list is empty.
     */
    public View getFromCache(int channelIndex, boolean last) {
      View view = null;
      if (!viewList.isEmpty()) {
        if (last) {
          view = viewList.getLast();
        } else {
          view = viewList.getFirst();
        }
      }
      return view;
    }
  }

  /**
   * Views given here must have the child layout built by generateViewForPlayBill, because
   * reuseViewForPlayBill casts and indexes children 1 to 6.
   */
  public void putGridToCache(View input) {
    gridQueue.push(input);
  }

  public View getGridFromCache() {
    if (gridQueue.isEmpty()) {
      return null;
    } else {
      return gridQueue.poll();
    }
  }

  private View getPlaybillView(SimplePlayBill bill, int nowPix) {
    View retView;
    // A recycled view is refilled, and a new view is built only when the cache is empty.
    View currentView = getGridFromCache();
    if (currentView != null) {
      retView = reuseViewForPlayBill((FrameLayout) currentView, bill, nowPix);
    } else {
      retView = generateViewForPlayBill(bill, nowPix);
    }
    return retView;
  }
  
  public void insertPlaybillViewToLayout(AbsoluteLayout layout, 
      int dayIndex, BillBlock block) {
    // The layout's tag must be a ChannelData from getChannelData. The first call (begin and end
    // both -1) takes the append branch and sets both ends. The day passed must not already be
    // inserted: a day equal to dayIndexBegin re-enters the first branch and adds its views again.
    ChannelData data = (ChannelData) layout.getTag();
    data.insertedDay[dayIndex] = 1;
    View view;
    int count;
    // Worked out once, so every view in this batch is compared against the same "now".
    int nowPix = getNowMarkPix();
    
    if (dayIndex <= data.dayIndexBegin) {
      count = block.billList.size();
      // Walks backwards because each view is put at the front of the cache. The prepended day
      // therefore ends up in forward order.
      for (int iLoop = count - 1; iLoop >= 0; iLoop--) {
        SimplePlayBill bill = block.billList.get(iLoop);
        view = getPlaybillView(bill, nowPix);
        view.setOnClickListener(clickListener);
        layout.addView(view);
        data.putToCache(false, view);
      }
      layout.invalidate();
      data.dayIndexBegin = dayIndex;
    } else if (dayIndex >= data.dayIndexEnd) {
      for (SimplePlayBill bill : block.billList) {
        view = getPlaybillView(bill, nowPix);
        view.setOnClickListener(clickListener);
        layout.addView(view);
        data.putToCache(true, view);
      }
      layout.invalidate();
      data.dayIndexEnd = dayIndex;
      if (data.dayIndexBegin == -1) {
        data.dayIndexBegin = dayIndex;
      }
    } else {
      Log.e(TAG, "dayIndex:" + dayIndex + " is not in :" 
                         +  data.dayIndexBegin + " and:" + data.dayIndexEnd);
    }
  }
  
  /**
   * Takes a top-level array of entries. Each entry is found through channelId → channel index,
   * startTime → day, and then playbillId. Unknown channels, days out of range and days not loaded
   * are skipped. Unlike modifySavedPlaybill, a missing flag is reset to 0.
   */
  public List<SimplePlayBill> updatePlaybill(String jsonString) {
    List<SimplePlayBill> ret = new ArrayList<SimplePlayBill>();
    try {
      JSONArray billArray = new JSONArray(jsonString);
      int count = billArray.length();
      for (int iLoop = 0; iLoop < count; iLoop++) {
        JSONObject billObj = (JSONObject) billArray.get(iLoop);
        int channelId = 0;
        int playbillId = 0;
        String beginTime = "";
        if (billObj.has("channelId")) {
          channelId = billObj.getInt("channelId");
        }
        
        if (billObj.has("playbillId")) {
          playbillId = billObj.getInt("playbillId");
        }
        
        if (billObj.has("startTime")) {
          beginTime = billObj.getString("startTime");
        }
        Integer channelIndex = this.channelIdIndex.get(channelId);
        if (channelIndex == null) {
          continue;
        }
        BillBlock[] blocks = this.dataPool.get(channelIndex);
        SimplePlayBill tempBill = null;
        int dayIndex = getDayIndex(beginTime);
        // blocks.length is checked too, since an array can be shorter than a later epgTotalDays.
        if (dayIndex < 0 || dayIndex > epgTotalDays - 1 || dayIndex >= blocks.length) {
          continue;
        }
        BillBlock block = blocks[dayIndex];
        if (block == null) {
          continue;
        }
          
        for (Iterator<SimplePlayBill> iterator = block.billList.iterator(); iterator.hasNext();) {
          tempBill = iterator.next();
          // Placeholder entries carry playbillId -1, so a missing playbillId (0) never matches
          // them.
          if (playbillId == tempBill.playbillId) {
            tempBill.istvod = billObj.has("istvod") ? billObj.getInt("istvod") : 0;
            tempBill.isReminded = billObj.has("isReminded") ? billObj.getInt("isReminded") : 0;
            tempBill.isRecorded = billObj.has("isRecorded") ? billObj.getInt("isRecorded") : 0;
            tempBill.isLive = billObj.has("islive") ? billObj.getInt("islive") : 0;
            if (!ret.contains(tempBill)) {
              ret.add(tempBill);
            }
            break;
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return ret;
  }

  private void setVisible(View view, boolean visible) {
    if (visible) {
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
    }
  }
  
  /**
   * Relies on the child order set up by generateViewForPlayBill (1 name, 2 time, 3 live, 4
   * reminder, 5 record, 6 tvod). Only the parts that depend on the entry or its width are reset.
   * Icons and separator keep their existing drawables and sizes.
   */
  public View reuseViewForPlayBill(FrameLayout layout, SimplePlayBill bill, int nowPix) {
    Rect rect = caculatePosition(bill);
    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(rect.width(), 
        (int) (rect.height() - itemGap), rect.left, rect.top);
    layout.setLayoutParams(params);
    layout.setTag(new BillTag(bill));
    
    TextView nameText = (TextView) layout.getChildAt(1);
    nameText.setText(bill.name);
    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams((int) (rect.width() * 0.7), 
        FrameLayout.LayoutParams.WRAP_CONTENT);
    lp1.setMargins((int) textMarginLeft, (int) textMarginTop, 0, 0);
    nameText.setLayoutParams(lp1);
    
    TextView timeText = (TextView) layout.getChildAt(2);
    StringBuilder timeString = new StringBuilder();
    // Characters 8 to 11 of a yyyyMMddHHmmss string are HHmm, shown as HH:mm. A beginTime shorter
    // than 12 characters, such as the "" default, throws StringIndexOutOfBoundsException.
    timeString.append(bill.beginTime.substring(8, 10)).append(":").append(
        bill.beginTime.substring(10, 12));
    timeText.setText(timeString.toString());
    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    lp2.setMargins((int) textMarginLeft, (int) (textMarginTop * 2), 0, 0);
    timeText.setLayoutParams(lp2);
    
    TextView liveText = (TextView) layout.getChildAt(3);
    FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    lp3.setMargins((int) LiveMarginLeft, (int) (textMarginTop * 2), 0, 0);
    liveText.setLayoutParams(lp3);
    
    setVisible(liveText, bill.isLive());
    
    // The reminder and record icons sit at the same spot at the right edge: a 384 px block with a
    // 50 px icon places them at 324.
    float iconRight = rect.width() - iconWidth - 10;
    ImageView reminderView = (ImageView) layout.getChildAt(4);
    FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    lp4.setMargins((int) iconRight, (int) (textMarginTop * 2), 0, 0);
    reminderView.setLayoutParams(lp4);
    setVisible(reminderView, bill.isReminder());
    
    ImageView recordView = (ImageView) layout.getChildAt(5);
    FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    lp5.setMargins((int) iconRight, (int) (textMarginTop * 2), 0, 0);
    recordView.setLayoutParams(lp5);
    setVisible(recordView, bill.isRecorded());
    
    ImageView tvodView = (ImageView) layout.getChildAt(6);
    // The tvod marker shows only for entries that start before now and have the tvod flag.
    setVisible(tvodView, (rect.left < nowPix) ? bill.isTvod() : false);
    return layout;
  }
  
  /**
   * Builds the seven children in a fixed order, with ids matching their indexes 0 to 6.
   * reuseViewForPlayBill reads them by index, so any change here must be mirrored there.
   */
  private View generateViewForPlayBill(SimplePlayBill bill, int nowPix) {
    Rect rect = caculatePosition(bill);
    FrameLayout relative = new FrameLayout(context);
    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(rect.width(), 
        (int) (rect.height() - itemGap), rect.left, rect.top);
    relative.setLayoutParams(params);
    relative.setTag(new BillTag(bill));
    
    ImageView splitView = new ImageView(context);
    FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(
        3, (int) splitHeight);
    lp0.setMargins(0, (int) splitMarginTop, 0, 0);
    splitView.setLayoutParams(lp0);
    splitView.setBackgroundColor(0xffafafaf);
    splitView.setVisibility(View.VISIBLE);
    splitView.setId(0);
    relative.addView(splitView);
    
    TextView nameText = new TextView(context);
    nameText.setSingleLine(true);
    nameText.setEllipsize(TextUtils.TruncateAt.END);
    nameText.setText(bill.name);
    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams((int) (rect.width() * 0.7), 
        FrameLayout.LayoutParams.WRAP_CONTENT);
    lp1.setMargins((int) textMarginLeft, (int) textMarginTop, 0, 0);
    nameText.setLayoutParams(lp1);
    nameText.setVisibility(View.VISIBLE);
    nameText.setId(1);
    nameText.setTextColor(0xff666c7d);
    nameText.setTextSize(18);
    relative.addView(nameText);
    
    TextView timeText = new TextView(context);
    timeText.setSingleLine(true);
    timeText.setEllipsize(TextUtils.TruncateAt.END);
    StringBuilder timeString = new StringBuilder();
    timeString.append(bill.beginTime.substring(8, 10)).append(":").append(
        bill.beginTime.substring(10, 12));
    timeText.setText(timeString.toString());
    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    lp2.setMargins((int) textMarginLeft, (int) (textMarginTop * 2), 0, 0);
    timeText.setLayoutParams(lp2);
    timeText.setId(2);
    timeText.setVisibility(View.VISIBLE);
    timeText.setTextColor(0xffb9b8b7);
    timeText.setTextSize(18);
    relative.addView(timeText);
    
    TextView liveText = new TextView(context);
    timeText.setSingleLine(true);
    liveText.setText("Live");
    FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    lp3.setMargins((int) LiveMarginLeft, (int) (textMarginTop * 2), 0, 0);
    liveText.setLayoutParams(lp3);
    liveText.setTextColor(0xffff0000);
    liveText.setTextSize(18);
    liveText.setId(3);
    relative.addView(liveText);
    
    setVisible(liveText, bill.isLive());
    
    float iconRight = rect.width() - iconWidth - 10;
    ImageView reminderView = new ImageView(context);
    FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    lp4.setMargins((int) iconRight, (int) (textMarginTop * 2), 0, 0);
    reminderView.setLayoutParams(lp4);
    // Every view wraps the same cached Bitmap in its own drawable.
    Drawable reminderDrawable = new BitmapDrawable(getReminderBitmap());
    reminderView.setBackgroundDrawable(reminderDrawable);
    reminderView.setId(4);
    relative.addView(reminderView);
    setVisible(reminderView, bill.isReminder());
    
    ImageView recordView = new ImageView(context);
    FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    lp5.setMargins((int) iconRight, (int) (textMarginTop * 2), 0, 0);
    recordView.setLayoutParams(lp5);
    Drawable recordDrawable = new BitmapDrawable(getRecordBitmap());
    recordView.setBackgroundDrawable(recordDrawable);
    recordView.setId(5);
    relative.addView(recordView);
    setVisible(recordView, bill.isRecorded());
    
    ImageView tvodView = new ImageView(context);
    FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams((int) picWidth, (int) picWidth);
    lp6.setMargins((int) tvodMarginLeft, (int) tvodMarginTop, 0, 0);
    tvodView.setLayoutParams(lp6);
    Drawable tvodDrawable = new BitmapDrawable(getTvodBitmap());
    tvodView.setBackgroundDrawable(tvodDrawable);;
    tvodView.setId(6);
    relative.addView(tvodView);
    setVisible(tvodView, (rect.left < nowPix) ? bill.isTvod() : false);
    
    relative.setBackgroundColor(0xffffffff);
    return relative;
  }
  
  /**
   * Loaded once on first call. If loading fails, null is returned and the next call tries again.
   */
  public Bitmap getTvodBitmap() {
    if (tvodBitmap == null) {
      tvodBitmap = getIcon(ICON_TVOD);
    }
    return tvodBitmap;
  }

  public Bitmap getReminderBitmap() {
    if (reminderBitMap == null) {
      reminderBitMap = getIcon(ICON_REMINDER);
    }
    return reminderBitMap;
  }

  public Bitmap getRecordBitmap() {
    if (recoderBitMap == null) {
      recoderBitMap = getIcon(ICON_RECORD);
    }
    return recoderBitMap;
  }
  
  /***
   * get icon resource
   * @param iconPath icon path
   * @return bitmap
   */
  public Bitmap getIcon(String iconPath) {
    // Paths already containing "src/resource/img/" are opened as they are, and others get that
    // prefix. The context must be an Activity, or the cast throws ClassCastException. An
    // IOException is printed and null is returned. The stream is closed in every case once opened.
    InputStream in = null;
    Bitmap ret = null;
    try {
      if (-1 != iconPath.indexOf("src/resource/img/")) {
        in = ((Activity)context).getResources().getAssets().open(iconPath);
      } else {
        in = ((Activity)context).getResources().getAssets().open("src/resource/img/" + iconPath);
      }
      ret = BitmapFactory.decodeStream(in);
    } catch (IOException e1) {
      e1.printStackTrace();
    } finally {
      if (null != in) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      
    }

    return ret;
  }
}
