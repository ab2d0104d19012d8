/*
 * Builds bottom-sheet dialogs for a video editor: a three-track volume editor, an export sheet, a
 * caption-recognition sheet and a non-cancelable save-progress sheet. Each method inflates a
 * layout into a BottomSheetDialog with the same theme and looks up views that may be absent. User
 * actions are reported through a listener rather than acted on here, so callers handle dismissal
 * and any follow-up work. Events arrive either as the string constants declared here or as a
 * Boolean or view references passed through the overloaded onEvent. The caption sheet keeps its
 * selection state in view tags: changeSelectMenu writes them and the done button reads them back.
 */
package com.veltatix.myvideo.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.veltatix.base.view.CustomCompileParamView;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.view.DraftLoadingView;
import com.veltatix.myvideo.view.DraftSaveLoadingView;
import com.veltatix.myvideo.view.VideoProgressView;
import com.veltatix.speaker.VoiceDictationHelperWrapper;
import com.veltatix.speaker.bean.VoiceParam;

import java.util.List;

public class DialogHelper {
    /**
     * Selection codes for the caption sheet. They are stored boxed as view tags and the chosen one
     * is passed to onPrepare, so the three values must stay distinct.
     */
    private static final int TYPE_RECORD = 1;
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_ALL = 2;
    /**
     * Tag value that marks the clear-existing-subtitles checkbox as ticked; an empty-string tag
     * means unticked.
     */
    private static final String CLEAR_EXISTING_SUBTITLES = "clear_existing_subtitles";
    /**
     * Event strings sent through the single-argument onEvent; callers compare against these to
     * tell which action happened.
     */
    public static final String DIALOG_BUTTON_EXPORT = "dialog_button_export";
    public static final String DIALOG_SHOW = "dialog_show";
    public static final String DIALOG_DISMISS = "dialog_dismiss";
    public static final String DIALOG_CANCEL = "dialog_cancel";

    /**
     * The single-argument form gets one of the event strings, or a Boolean for the clear-subtitles
     * checkbox from the caption sheet. The wider forms hand over views that the caller fills in
     * once the dialog is showing.
     */
    public interface DialogEventListener {
        void onEvent(Object content);

        void onEvent(Object content, @Nullable CustomCompileParamView customResolutionView,
                     @Nullable CustomCompileParamView customFrameRateView, AppCompatTextView textView);

        void onEvent(Object content, Group loadingGroup, AppCompatTextView textView);
    }

    /**
     * Receives the three slider values when the save icon on the volume sheet is tapped.
     */
    public interface DialogEventEditVolumeListener {
        void save(int original_video, int music, int voiceover);

        void cancel();
    }

    /**
     * Shows the volume sheet with each slider preset to its argument. Tapping save reports all
     * three current slider values, but only when the listener and all three sliders exist, and the
     * sheet dismisses either way. The dialog is not returned, so the caller cannot dismiss it.
     */
    public static void showAllEditVolumeDialog(Context context, int original_video, int music, int voiceover, DialogEventEditVolumeListener dialogEventEditVolumeListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        dialog.setContentView(R.layout.view_all_edit_volume);

        // Each slider is looked up and filled on its own, so a slider missing from the layout is
        // skipped instead of causing a failure.
        VideoProgressView originalVideo = dialog.findViewById(R.id.video_progress_video);
        if (originalVideo != null) {
            originalVideo.setProgressbarTitle(context.getString(R.string.original_video));
            originalVideo.updateCurrentProgress(original_video);
        }
        VideoProgressView music_video = dialog.findViewById(R.id.video_progress_music);
        if (music_video != null) {
            music_video.setProgressbarTitle(context.getString(R.string.music));
            music_video.updateCurrentProgress(music);
        }
        VideoProgressView voiceover_video = dialog.findViewById(R.id.video_progress_voiceover);
        if (voiceover_video != null) {
            voiceover_video.setProgressbarTitle(context.getString(R.string.voiceover));
            voiceover_video.updateCurrentProgress(voiceover);
        }
        AppCompatImageView imgSave = dialog.findViewById(R.id.img_save);
        if (imgSave != null) {
            imgSave.setOnClickListener(view -> {
                if (dialogEventEditVolumeListener != null && originalVideo != null && music_video != null && voiceover_video != null) {
                    dialogEventEditVolumeListener.save(originalVideo.getCurrentProgress(), music_video.getCurrentProgress(), voiceover_video.getCurrentProgress());
                }
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * Shows the export sheet and returns it. When the sheet appears, the listener gets DIALOG_SHOW
     * with the resolution picker, the frame-rate picker and the size label, any of which is null
     * if the layout lacks it. Dismissal sends DIALOG_DISMISS, and the export button sends
     * DIALOG_BUTTON_EXPORT without closing the sheet.
     */
    public static BottomSheetDialog showExportVideoDialog(Context context, DialogEventListener dialogEventListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        dialog.setContentView(R.layout.draft_dialog_export_video);

        CustomCompileParamView customResolutionView = dialog.findViewById(R.id.custom_resolution);
        CustomCompileParamView customFrameRateView = dialog.findViewById(R.id.custom_frame_rate);
        AppCompatTextView text_size = dialog.findViewById(R.id.tv_size);
        AppCompatButton buttonExport = dialog.findViewById(R.id.button_export);
        // This is registered before show(), so the callback also fires for this first display.
        dialog.setOnShowListener(
                dialog_S -> {
                    if (dialogEventListener != null) {
                        dialogEventListener.onEvent(DIALOG_SHOW, customResolutionView, customFrameRateView, text_size);
                    }
                }
        );
        dialog.setOnDismissListener(
                dialog1 -> {
                    if (dialogEventListener != null) {
                        dialogEventListener.onEvent(DIALOG_DISMISS);
                    }
                }
        );
        if (buttonExport != null) {
            buttonExport.setOnClickListener(view -> {
                if (dialogEventListener != null) {
                    dialogEventListener.onEvent(DIALOG_BUTTON_EXPORT);
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * Builds the caption-recognition sheet but does not show it, so the caller must call show().
     * It returns null when any of the three source options is missing from the layout. The user
     * picks all, video or voiceover as the audio source and can tick clear existing subtitles.
     * Tapping done reports the checkbox state and starts dictation for the chosen source through
     * the shared VoiceDictationHelperWrapper.
     */
    public static BottomSheetDialog showIdentifyCaptionDialog(Context context, boolean hasVoiceInfo, VoiceDictationHelperWrapper.SpeechWrapListener listener, DialogEventListener dialogEventListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        dialog.setContentView(R.layout.draft_dialog_identify_caption);

        ConstraintLayout constraintLayout_all = dialog.findViewById(R.id.constraintLayout_all);
        ConstraintLayout constraintLayout_video = dialog.findViewById(R.id.constraintLayout_video);
        ConstraintLayout constraintLayout_voiceover = dialog.findViewById(R.id.constraintLayout_voiceover);
        Group group_all = dialog.findViewById(R.id.group_all);

        AppCompatImageView image_clear_existing_subtitles = dialog.findViewById(R.id.image_clear_existing_subtitles);
        if (image_clear_existing_subtitles != null) {
            // The tag must be set before any click, because the click handler calls equals on it.
            image_clear_existing_subtitles.setTag("");
            image_clear_existing_subtitles.setOnClickListener(
                    view -> {
                        // Each tap flips the tag between the empty string and
                        // CLEAR_EXISTING_SUBTITLES and swaps the icon to match.
                        if (image_clear_existing_subtitles.getTag().equals(CLEAR_EXISTING_SUBTITLES)) {
                            image_clear_existing_subtitles.setTag("");
                            image_clear_existing_subtitles.setImageResource(R.mipmap.ic_draft_select);
                        } else {
                            image_clear_existing_subtitles.setTag(CLEAR_EXISTING_SUBTITLES);
                            image_clear_existing_subtitles.setImageResource(R.mipmap.ic_draft_select_p);
                        }
                    }
            );
        }

        // Every later step dereferences these three layouts, so the method gives up here if any of
        // them is missing.
        if (constraintLayout_all == null
                || constraintLayout_video == null
                || constraintLayout_voiceover == null) {
            return null;
        }
        // Each layout needs a non-null tag before changeSelectMenu runs, since it calls
        // getTag().equals(...). The empty string means not selected.
        constraintLayout_all.setTag("");
        constraintLayout_video.setTag("");
        constraintLayout_voiceover.setTag("");

        // Preselects the all option, which makes TYPE_ALL the default when the user picks nothing
        // else.
        changeSelectMenu(constraintLayout_all, constraintLayout_video, constraintLayout_voiceover, TYPE_ALL);

        constraintLayout_all.setOnClickListener(view -> changeSelectMenu(constraintLayout_all, constraintLayout_video, constraintLayout_voiceover, TYPE_ALL));
        constraintLayout_video.setOnClickListener(view -> changeSelectMenu(constraintLayout_all, constraintLayout_video, constraintLayout_voiceover, TYPE_VIDEO));
        // Without voice info the voiceover option ignores taps, so TYPE_RECORD cannot be selected.
        constraintLayout_voiceover.setOnClickListener(view -> {
            if (!hasVoiceInfo) {
                return;
            }
            changeSelectMenu(constraintLayout_all, constraintLayout_video, constraintLayout_voiceover, TYPE_RECORD);
        });

        AppCompatImageView img_voiceover = dialog.findViewById(R.id.img_voiceover);
        TextView text_voiceover = dialog.findViewById(R.id.text_voiceover);
        // Greys out the voiceover option when there is no voice info, matching its disabled click
        // handler.
        if (img_voiceover != null && text_voiceover != null) {
            if (hasVoiceInfo) {
                img_voiceover.setImageResource(R.mipmap.subtitle_audio_normal);
                text_voiceover.setTextColor(context.getColor(R.color.white));
            } else {
                img_voiceover.setImageResource(R.mipmap.subtitle_audio_no);
                text_voiceover.setTextColor(context.getColor(R.color.color_4e4e4e));
            }
        }

        DraftLoadingView captions_recognition_loading = dialog.findViewById(R.id.captions_recognition_loading);
        AppCompatTextView captions_have_been_generated = dialog.findViewById(R.id.captions_have_been_generated);
        Group loadingGroup = dialog.findViewById(R.id.group_captions_recognition_loading);

        AppCompatTextView img_done = dialog.findViewById(R.id.img_done);
        AppCompatTextView img_cancel = dialog.findViewById(R.id.img_cancel);
        if (img_done != null) {
            img_done.setOnClickListener(view -> {
                // Once recognition is requested, back and outside taps can no longer close the
                // sheet.
                dialog.setCancelable(false);
                if (dialogEventListener != null&&image_clear_existing_subtitles!=null) {
                    // Sends a Boolean that is true when the checkbox tag holds
                    // CLEAR_EXISTING_SUBTITLES. No event is sent when the checkbox view is absent.
                    dialogEventListener.onEvent(image_clear_existing_subtitles.getTag().equals(CLEAR_EXISTING_SUBTITLES));
                }

                if (listener != null) {
                    // A tap while dictation is already running only repeats the cancelable change
                    // and the checkbox event.
                    if (!VoiceDictationHelperWrapper.get().isListening()) {
                        // Reads the selection back from the tags. With video chosen, the all
                        // layout's tag is "" and the video layout's tag is a boxed 0, so
                        // equals(TYPE_VIDEO) matches and type becomes 0. Integer.equals is false
                        // against the empty string, so unselected layouts never match.
                        int type = TYPE_ALL;
                        if (!constraintLayout_all.getTag().equals(TYPE_ALL)) {
                            if (constraintLayout_video.getTag().equals(TYPE_VIDEO)) {
                                type = TYPE_VIDEO;
                            } else if (constraintLayout_voiceover.getTag().equals(TYPE_RECORD)) {
                                type = TYPE_RECORD;
                            }
                        }
                        // The caller supplies the audio segments for the chosen type, and they go
                        // straight to the dictation helper along with the same listener.
                        final List<List<VoiceParam>> voiceParamList = listener.onPrepare(type);
                        VoiceDictationHelperWrapper.get().startDictation(voiceParamList, listener);
                        // Swaps the option area for the loading indicator; INVISIBLE keeps the
                        // option area's space in the layout.
                        if (group_all != null) {
                            group_all.setVisibility(View.INVISIBLE);
                        }
                        if (loadingGroup != null) {
                            loadingGroup.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        if (img_cancel != null) {
            // Cancel only notifies the listener, and the sheet stays open until the caller
            // dismisses it.
            img_cancel.setOnClickListener(view -> {
                if (dialogEventListener != null) {
                    dialogEventListener.onEvent(DIALOG_CANCEL);
                }
            });
        }

        dialog.setOnShowListener(
                dialog_S -> {
                }
        );
        dialog.setOnDismissListener(
                dialog1 -> {

                }
        );

        return dialog;
    }

    /**
     * Highlights one option and clears the other two, so exactly one layout carries its type code
     * as a tag and the others carry "". Any type other than TYPE_ALL or TYPE_VIDEO selects
     * voiceover. If the requested option is already selected nothing changes, so a repeated tap
     * does not redraw the backgrounds.
     */
    private static void changeSelectMenu(ConstraintLayout constraintLayout_all, ConstraintLayout constraintLayout_video, ConstraintLayout constraintLayout_voiceover, int type) {
        if (TYPE_ALL == type) {
            if (!constraintLayout_all.getTag().equals(TYPE_ALL)) {
                constraintLayout_all.setTag(TYPE_ALL);
                constraintLayout_all.setBackgroundResource(R.drawable.bg_radius_1a9fe508_12);
                constraintLayout_video.setTag("");
                constraintLayout_video.setBackgroundResource(R.drawable.bg_radius_12_ffffff_6);
                constraintLayout_voiceover.setTag("");
                constraintLayout_voiceover.setBackgroundResource(R.drawable.bg_radius_12_ffffff_6);
            }
        } else if (TYPE_VIDEO == type) {
            if (!constraintLayout_video.getTag().equals(TYPE_VIDEO)) {
                constraintLayout_video.setTag(TYPE_VIDEO);
                constraintLayout_video.setBackgroundResource(R.drawable.bg_radius_1a9fe508_12);
                constraintLayout_all.setTag("");
                constraintLayout_all.setBackgroundResource(R.drawable.bg_radius_12_ffffff_6);
                constraintLayout_voiceover.setTag("");
                constraintLayout_voiceover.setBackgroundResource(R.drawable.bg_radius_12_ffffff_6);
            }
        } else {
            if (!constraintLayout_voiceover.getTag().equals(TYPE_RECORD)) {
                constraintLayout_voiceover.setTag(TYPE_RECORD);
                constraintLayout_voiceover.setBackgroundResource(R.drawable.bg_radius_1a9fe508_12);
                constraintLayout_all.setTag("");
                constraintLayout_all.setBackgroundResource(R.drawable.bg_radius_12_ffffff_6);
                constraintLayout_video.setTag("");
                constraintLayout_video.setBackgroundResource(R.drawable.bg_radius_12_ffffff_6);
            }
        }
    }

    /**
     * Shows a non-cancelable save-progress sheet and returns it. When it shows, the listener gets
     * the loading view as content together with the progress group and hint label, so it can drive
     * the progress display. The close icon sends DIALOG_CANCEL without dismissing, and any
     * dismissal sends DIALOG_DISMISS.
     */
    public static BottomSheetDialog showSaveVideoLoadingDialog(Context context, DialogEventListener dialogEventListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        dialog.setContentView(R.layout.draft_dialog_save_video);
        // Back and outside taps cannot close this sheet; it goes away only when the caller
        // dismisses it.
        dialog.setCancelable(false);

        DraftSaveLoadingView save_loading = dialog.findViewById(R.id.save_loading);
        AppCompatImageView img_close = dialog.findViewById(R.id.img_close);
        Group loadingGroup = dialog.findViewById(R.id.group_save_video_loading);
        AppCompatTextView hint_save_video = dialog.findViewById(R.id.hint_save_video);
        if (img_close != null) {
            img_close.setOnClickListener(view -> {
                if (dialogEventListener != null) {
                    dialogEventListener.onEvent(DIALOG_CANCEL);
                }
            });
        }
        dialog.setOnShowListener(
                dialog_S -> {
                    if (dialogEventListener != null) {
                        dialogEventListener.onEvent(save_loading, loadingGroup, hint_save_video);
                    }
                }
        );
        dialog.setOnDismissListener(
                dialog1 -> {
                    if (dialogEventListener != null) {
                        dialogEventListener.onEvent(DIALOG_DISMISS);
                    }
                }
        );
        dialog.show();
        return dialog;
    }
}
