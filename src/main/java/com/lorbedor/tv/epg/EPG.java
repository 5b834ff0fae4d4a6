/*
 * Draws a TV program guide and moves a selection through it with the D-pad or touch. epgData
 * supplies the channels and programs. selectedProgram, firstChannel (the top row) and windowStart
 * (the left edge of a two-hour window) are the state that navigation changes and onDraw reads.
 * Each selection goes through selectProgram, which scrolls the row and window, reports the program
 * to LiveActivityEpg and invalidates. setEPGData does not invalidate, so a new guide appears
 * through redraw, which picks the program on air when nothing is selected.
 */
package com.lorbedor.tv.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.epg.builder.EpgErrorLogger;
import app.epg.builder.EpgUtil;
import app.epg.loader.EpgGuide;
import app.epg.loader.EpgImageCallback;
import app.epg.model.Channel;
import app.epg.model.EpgSavedState;
import app.epg.model.Program;
import app.tv.live.epg.EpgClickListener;

import com.lorbedor.tv.LiveActivityEpg;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * The program guide: a column of channel logos and, beside it, each channel's programs laid out on
 * a two-hour time axis, with the current time marked. The view never takes Android focus:
 * LiveActivityEpg forwards the D-pad keys to onKeyUp and switches the guide's own focus flag with
 * setFocus. Left and right move to the previous or next program of the channel, up and down to
 * the previous or next channel, and center or enter clicks the selected program.
 */
public class EPG extends View {

    public static final String TAG = "EPG";
    /**
     * Half an hour is 1,800,000 ms; this is the step of the time bar and of window snapping. The
     * window spans four of them, 7,200,000 ms.
     */
    public static final long HALF_HOUR = 30 * 60 * 1000L;
    public static final long WINDOW = 4 * HALF_HOUR;

    public static final int COLOR_BACKGROUND = 0xE6101418;
    public static final int COLOR_TIME_BAR = 0xFF1B2129;
    public static final int COLOR_CHANNEL = 0xFF1F262F;
    public static final int COLOR_CHANNEL_SELECTED = 0xFF34414F;
    public static final int COLOR_PROGRAM = 0xFF2A3039;
    public static final int COLOR_ON_AIR = 0xFF3E5268;
    public static final int COLOR_SELECTED = 0xFF1E88E5;
    public static final int COLOR_SELECTED_UNFOCUSED = 0xFF62707F;
    public static final int COLOR_NOW = 0xFFE53935;
    public static final int COLOR_TEXT = 0xFFFFFFFF;
    public static final int COLOR_TEXT_DIM = 0xFFB4BEC8;

    /**
     * Channel logos by url, filled by EpgImageCallback. imageTargets holds the pending Picasso
     * targets, which Picasso itself only references weakly.
     */
    public Map<String, Bitmap> imageCache = new HashMap<>();
    public Map<String, Target> imageTargets = new HashMap<>();

    public EpgGuide epgData;
    public EpgClickListener clickListener;
    /**
     * Compared by identity when drawing, so only the object held here is painted as selected.
     */
    public Program selectedProgram;
    /**
     * The guide's own focus flag; it only changes the color of the selected cell.
     */
    public boolean focus = false;
    /** Position of the channel in the top row, and the time at the left edge of the grid. */
    public int firstChannel = 0;
    public long windowStart = 0;

    /**
     * All draw calls share these paints, so each text draw sets its size and color first.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final int rowHeight;
    public final int channelWidth;
    public final int timeBarHeight;
    public final int gap;
    public final int padding;

    public EPG(Context context) {
        this(context, null);
    }

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted once; at density 2 a row is 112 px high, the channel
        // column 240 px wide and the time bar 56 px high.
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = (int) (56 * density);
        channelWidth = (int) (120 * density);
        timeBarHeight = (int) (28 * density);
        gap = Math.max(1, (int) (2 * density));
        padding = (int) (8 * density);
        textPaint.setTextSize(15 * density);
        paint.setFilterBitmap(true);
        setWillNotDraw(false);
    }

    public void setEPGClickListener(EpgClickListener listener) {
        this.clickListener = listener;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
        invalidate();
    }

    public boolean getFocus() {
        return focus;
    }

    /**
     * Takes a new guide. The selection is carried over to the same channel and time when the
     * channel at that position has the same title; otherwise redraw picks the program on air.
     */
    public void setEPGData(EpgGuide data) {
        // The old selection is kept so its channel and start time can be looked up in the new
        // guide.
        Program previous = selectedProgram;
        this.epgData = data;
        this.selectedProgram = null;
        // A match needs the old position to be in range and to hold a channel with the same title.
        // A refresh that keeps the channel order keeps the selection; a reordered guide resets it.
        if (previous != null && hasData() && previous.channel.position < data.getChannelCount()
                && TextUtils.equals(data.getChannel(previous.channel.position).title, previous.channel.title)) {
            // The program is looked up at the old start time in the new data, so a new program
            // object replaces the old one; firstChannel and windowStart stay as they were.
            selectedProgram = findProgram(data.getChannel(previous.channel.position), previous.startTime);
        } else {
            // Otherwise the grid goes back to the top row and the current half hour.
            firstChannel = 0;
            windowStart = floorHalfHour(System.currentTimeMillis());
        }
    }

    public void redraw() {
        invalidate();
    }

    /**
     * With a null program the current selection is selected again, or, without one, the program on
     * air on the first channel that has programs.
     */
    public void redraw(Program program, boolean scroll) {
        // Null re-selects the current program, which also brings its row and time back into view.
        if (program == null) {
            program = selectedProgram;
        }
        if (program == null && hasData()) {
            // Channels are tried in order; findProgram returns null only for a channel with no
            // programs, so the first channel that has programs wins.
            for (int i = 0; i < epgData.getChannelCount() && program == null; i++) {
                program = findProgram(epgData.getChannel(i), System.currentTimeMillis());
            }
        }
        if (program != null) {
            selectProgram(program, scroll);
        } else {
            invalidate();
        }
    }

    /**
     * Selects the program and reports it to the activity. The row is always brought into view, and
     * the time window moves when the program is out of it; with scroll it also moves when the
     * program is only partly shown.
     */
    public void selectProgram(Program program, boolean scroll) {
        if (program == null) {
            return;
        }
        if (selectedProgram != null) {
            selectedProgram.selected = false;
        }
        selectedProgram = program;
        program.selected = true;
        showRow(program.channel.position);
        long windowEnd = windowStart + WINDOW;
        // Hidden means the program ends at or before the window start, or starts in the window's
        // last 15 minutes or later. With a window from 21:00 to 23:00, a program from 22:50 that
        // is not on air is hidden, so the window jumps to 22:30. A program from 22:30 to 23:30 is
        // only cut, so the window moves only with scroll.
        boolean hidden = program.endTime <= windowStart || program.startTime >= windowEnd - HALF_HOUR / 2;
        boolean cut = program.startTime < windowStart || program.endTime > windowEnd;
        if (hidden || (scroll && cut)) {
            // A program on air snaps the window to the current half hour rather than to its start,
            // so the now line stays in view.
            windowStart = floorHalfHour(program.isOnAir() ? System.currentTimeMillis() : program.startTime);
        }
        reportSelection(program);
        invalidate();
    }

    public void release() {
        // Pending loads are cancelled on the shared Picasso instance before the maps are cleared.
        if (EpgUtil.imageLoader != null) {
            for (Target target : imageTargets.values()) {
                EpgUtil.imageLoader.cancelRequest(target);
            }
        }
        imageTargets.clear();
        imageCache.clear();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!hasData()) {
            return false;
        }
        Program program = selectedProgram;
        // When a guide arrives with nothing selected, the first key only makes a selection and
        // does not also move it.
        if (program == null) {
            redraw(null, true);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right stop at the ends of the channel's list; a linked program on
                // another channel is not followed.
                if (program.previousProgram != null && program.previousProgram.channel == program.channel) {
                    selectProgram(program.previousProgram, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (program.nextProgram != null && program.nextProgram.channel == program.channel) {
                    selectProgram(program.nextProgram, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                boolean up = keyCode == KeyEvent.KEYCODE_DPAD_UP;
                // The target time is the selected program's start, or the window's left edge for a
                // program that began before the window.
                long time = Math.max(program.startTime, windowStart);
                Channel channel = program.channel;
                // Channels without programs are skipped; the ring ends where it started.
                for (int i = 0; i < epgData.getChannelCount(); i++) {
                    channel = neighbour(channel, up);
                    Program target = findProgram(channel, time);
                    if (target != null) {
                        selectProgram(target, false);
                        break;
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                if (clickListener != null) {
                    clickListener.onProgramClicked(program.channel.position, program.channel.programs.indexOf(program), program);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift inside the grid acts. Other events return hasData(), so with data the
        // view keeps receiving the gesture and gets its ACTION_UP.
        if (event.getAction() != MotionEvent.ACTION_UP || !hasData() || event.getY() < timeBarHeight) {
            return hasData();
        }
        // With rows of 56 px, a bar of 28 px and y = 150, the row is (150 − 28) / 56 = 2 below
        // firstChannel.
        int position = firstChannel + (int) ((event.getY() - timeBarHeight) / rowHeight);
        if (position >= epgData.getChannelCount()) {
            return true;
        }
        Channel channel = epgData.getChannel(position);
        if (event.getX() < channelWidth) {
            if (clickListener != null) {
                clickListener.onChannelClicked(position, channel);
            }
            return true;
        }
        // Turns the x offset in the grid back into a time, using the same scale that onDraw uses.
        long time = windowStart + (long) ((event.getX() - channelWidth) / pixelsPerMs());
        Program program = findProgram(channel, time);
        // findProgram returns the first program when the tap lies before it; the start check drops
        // that case. A tap after the last program, or in a gap, still reports the program before
        // it.
        if (program != null && program.startTime <= time && clickListener != null) {
            clickListener.onProgramClicked(position, channel.programs.indexOf(program), program);
        }
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        EpgSavedState state = new EpgSavedState(super.onSaveInstanceState());
        state.selectedProgram = selectedProgram;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof EpgSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(((EpgSavedState) state).getSuperState());
        selectedProgram = ((EpgSavedState) state).selectedProgram;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        canvas.drawColor(COLOR_BACKGROUND);
        float density = getResources().getDisplayMetrics().density;
        long now = System.currentTimeMillis();
        float perMs = pixelsPerMs();

        // Time bar: the current time in the corner, then a mark every half hour.
        paint.setColor(COLOR_TIME_BAR);
        canvas.drawRect(0, 0, width, timeBarHeight - gap, paint);
        textPaint.setTextSize(13 * density);
        float textY = (timeBarHeight - gap + textPaint.getTextSize()) / 2 - gap;
        textPaint.setColor(COLOR_TEXT);
        canvas.drawText(EpgUtil.timeFormat.print(now), padding, textY, textPaint);
        textPaint.setColor(COLOR_TEXT_DIM);
        // Draws four marks, at 0, 30, 60 and 90 minutes into the window, each a tick in the lower
        // half of the bar; on an 1,800 px grid they fall 450 px apart.
        for (long t = windowStart; t < windowStart + WINDOW; t += HALF_HOUR) {
            float x = channelWidth + (t - windowStart) * perMs;
            canvas.drawRect(x, timeBarHeight / 2f, x + gap, timeBarHeight - gap, textPaint);
            canvas.drawText(EpgUtil.timeFormat.print(t), x + padding / 2f, textY, textPaint);
        }

        if (hasData()) {
            int count = epgData.getChannelCount();
            int rows = visibleRows();
            // Clamps the top row so the bottom is not left empty: 20 channels and 6 rows allow 0
            // to 14, and with fewer channels than rows the top row is 0.
            firstChannel = Math.max(0, Math.min(firstChannel, count - rows));
            // Draws one row more than visibleRows, so a partly visible row at the bottom is shown
            // as well.
            for (int row = 0; row <= rows && firstChannel + row < count; row++) {
                drawChannel(canvas, epgData.getChannel(firstChannel + row), timeBarHeight + row * rowHeight, perMs, density);
            }
        }

        // The current time, as a line over the whole grid.
        if (now >= windowStart && now < windowStart + WINDOW) {
            float x = channelWidth + (now - windowStart) * perMs;
            paint.setColor(COLOR_NOW);
            canvas.drawRect(x - gap / 2f, timeBarHeight / 2f, x + gap / 2f + 1, getHeight(), paint);
            // While the now line is shown, a redraw is scheduled for the next full minute; at
            // 21:05:42.300 the delay is 17,700 ms.
            postInvalidateDelayed(60000 - now % 60000);
        }
    }

    public void drawChannel(Canvas canvas, Channel channel, int top, float perMs, float density) {
        int bottom = top + rowHeight - gap;
        int width = getWidth();
        boolean selectedRow = selectedProgram != null && selectedProgram.channel == channel;
        paint.setColor(selectedRow ? COLOR_CHANNEL_SELECTED : COLOR_CHANNEL);
        canvas.drawRect(0, top, channelWidth - gap, bottom, paint);
        Bitmap logo = imageCache.get(channel.icon);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            // Scales by the smaller ratio so the logo fits its padded area without distortion,
            // then centers it. At density 1 that area is 102×46 px, so a 200×100 logo is scaled by
            // 0.46 to 92×46.
            float scale = Math.min((channelWidth - gap - 2f * padding) / logo.getWidth(), (rowHeight - gap - padding) / (float) logo.getHeight());
            float w = logo.getWidth() * scale;
            float h = logo.getHeight() * scale;
            rect.set((channelWidth - gap - w) / 2, top + (rowHeight - gap - h) / 2, (channelWidth - gap + w) / 2, top + (rowHeight - gap + h) / 2);
            canvas.drawBitmap(logo, null, rect, paint);
        } else {
            // Without a usable bitmap, the load is requested and the title is shown until a later
            // draw finds the logo.
            loadLogo(channel.icon);
            textPaint.setTextSize(14 * density);
            textPaint.setColor(COLOR_TEXT);
            drawText(canvas, channel.title, padding, top + (rowHeight - gap + textPaint.getTextSize()) / 2 - gap, channelWidth - gap - 2 * padding);
        }

        canvas.save();
        // Clips the program cells to the grid beside the channel column; save and restore stop the
        // clip from carrying over to the next row.
        canvas.clipRect(channelWidth, top, width, bottom);
        for (Program program : channel.programs) {
            if (program.endTime <= windowStart || program.startTime >= windowStart + WINDOW) {
                continue;
            }
            // Clamps each cell to the visible grid and shortens it by one gap on the right to
            // separate neighbours. A program from 20:45, in a window starting at 21:00, begins at
            // the column edge.
            float left = Math.max(channelWidth, channelWidth + (program.startTime - windowStart) * perMs);
            float right = Math.min(width, channelWidth + (program.endTime - windowStart) * perMs - gap);
            if (program == selectedProgram) {
                paint.setColor(focus ? COLOR_SELECTED : COLOR_SELECTED_UNFOCUSED);
            } else {
                paint.setColor(program.isOnAir() ? COLOR_ON_AIR : COLOR_PROGRAM);
            }
            canvas.drawRect(left, top, right, bottom, paint);
            // Title and time are drawn only when the cell is wider than its two paddings, and each
            // is ellipsized to that width.
            float available = right - left - 2 * padding;
            if (available > 0) {
                textPaint.setTextSize(15 * density);
                textPaint.setColor(COLOR_TEXT);
                drawText(canvas, program.title, left + padding, top + padding + textPaint.getTextSize() * 0.8f, available);
                textPaint.setTextSize(12 * density);
                textPaint.setColor(COLOR_TEXT_DIM);
                drawText(canvas, timeText(program), left + padding, bottom - padding, available);
            }
        }
        canvas.restore();
    }

    public void drawText(Canvas canvas, String text, float x, float y, float available) {
        if (text != null && available > 0) {
            CharSequence shown = TextUtils.ellipsize(text, textPaint, available, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), x, y, textPaint);
        }
    }

    /**
     * Logos load once per url through the shared Picasso instance, which EpgUtil leaves unset.
     */
    public void loadLogo(String url) {
        // Skips null, blank and the literal text "null", and any url that is already cached or
        // pending, so a url is not requested twice.
        if (url == null || url.trim().isEmpty() || url.equals("null") || imageCache.containsKey(url) || imageTargets.containsKey(url)) {
            return;
        }
        if (EpgUtil.imageLoader == null) {
            EpgUtil.imageLoader = new Picasso.Builder(getContext()).listener(new EpgErrorLogger()).build();
        }
        EpgImageCallback target = new EpgImageCallback(this, url);
        imageTargets.put(url, target);
        EpgUtil.imageLoader.load(url).resize(channelWidth - 2 * padding, rowHeight - padding).centerInside().into(target);
    }

    /**
     * The activity shows the selected program's details while the guide screen is visible.
     */
    public void reportSelection(Program program) {
        // Uses the context when it is the activity; otherwise falls back to the static instance,
        // which may be null.
        LiveActivityEpg activity = getContext() instanceof LiveActivityEpg ? (LiveActivityEpg) getContext() : LiveActivityEpg.instance;
        // Details are sent only while the guide content is visible, with null fields passed as
        // empty strings.
        if (activity != null && activity.isEpgContentVisible()) {
            activity.showProgramDetails(text(program.title), text(program.subtitle), text(program.description), text(program.image), timeText(program));
        }
    }

    /**
     * The program at the given time on the channel; before the first or after the last program,
     * the nearest one. Null only for a channel without programs.
     */
    public Program findProgram(Channel channel, long time) {
        // Returns the first program in list order that contains the time. Otherwise returns the
        // last program starting at or before the time, or the first program when none does. With
        // programs at 20:00–21:00 and 21:30–22:00, both 21:15 and 19:00 give the 20:00 one.
        Program nearest = null;
        for (Program program : channel.programs) {
            if (program.startTime <= time && time < program.endTime) {
                return program;
            }
            if (nearest == null || program.startTime <= time) {
                nearest = program;
            }
        }
        return nearest;
    }

    public Channel neighbour(Channel channel, boolean previous) {
        // Follows the linked neighbour when one is set; otherwise the position wraps, so with 10
        // channels the previous of 0 is 9 and the next of 9 is 0.
        Channel linked = previous ? channel.previous : channel.next;
        if (linked != null) {
            return linked;
        }
        int count = epgData.getChannelCount();
        return epgData.getChannel((channel.position + (previous ? count - 1 : 1)) % count);
    }

    public void showRow(int position) {
        int rows = visibleRows();
        // Scrolls only as far as needed: with 5 rows and firstChannel 0, position 7 sets
        // firstChannel to 3, making it the bottom row.
        if (position < firstChannel) {
            firstChannel = position;
        } else if (position >= firstChannel + rows) {
            firstChannel = position - rows + 1;
        }
    }

    public int visibleRows() {
        return Math.max(1, (getHeight() - timeBarHeight) / rowHeight);
    }

    public float pixelsPerMs() {
        // Divides the grid width by the window length; an 1,800 px grid gives 0.00025 px/ms, or
        // 450 px per half hour. The width is kept at least 1 so the scale stays positive before
        // layout.
        return Math.max(1, getWidth() - channelWidth) / (float) WINDOW;
    }

    public boolean hasData() {
        return epgData != null && epgData.hasChannels();
    }

    public String timeText(Program program) {
        if (program.time != null && !program.time.isEmpty()) {
            return program.time;
        }
        return EpgUtil.timeFormat.print(program.startTime) + " - " + EpgUtil.timeFormat.print(program.endTime);
    }

    public static String text(String value) {
        return value != null ? value : "";
    }

    public static long floorHalfHour(long time) {
        // Drops the time past the last half hour of epoch time, so 21:47:10 becomes 21:30:00 in
        // time zones offset by whole or half hours.
        return time - time % HALF_HOUR;
    }
}
