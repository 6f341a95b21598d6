/*
 * Routes a view click to one handler among several screens and dialogs, chosen by an integer fixed
 * when the router is built. The owner passes itself and an index. onClick switches on that index,
 * casts the stored object back to its real type and hands it the clicked view. Some targets are
 * reached through static helpers that take the target as their first argument, others through
 * instance methods.
 */
package tw.com.lorredor.ipolice.page.sop;

import android.view.View;

import tw.com.lorredor.ipolice.page.voiceserv.VoiceservNavigationPage;
import tw.com.lorredor.ipolice.view.fragment.actMother.ActMotherSetFragment;
import tw.com.lorredor.ipolice.view.fragment.duty.TaskCheckFragment;
import tw.com.lorredor.ipolice.view.fragment.duty.TaskRecordFragment;
import tw.com.lorredor.ipolice.view.fragment.sop.PoliceSOPSynchronizeFragment;
import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservNavigationAnnoFragment;
import tw.gov.prisalin.ad00010801.view.PatrolBoxSignatureDialog;
import tw.gov.prisalin.ad00010801.view.RemarkDialog;
import tw.gov.prisalin.ad00010801.view.SelectPatrolBoxDialog;

/**
 * A single listener shared by many screens. The index picks the target handler, and listener is
 * cast to that target's type. A mismatched index and object throws ClassCastException on click.
 * Any index outside 0 to 10 (5 and 8 have no case) goes to SelectPatrolBoxDialog.
 */
public final class ClickEventRouter implements View.OnClickListener {

    /**
     * Held under a type broad enough to store every target; the real type is only recovered by the
     * cast in onClick, so the compiler cannot check that object and index agree.
     */
    public final android.view.View.OnCreateContextMenuListener listener;
    /**
     * Fixed for the router's life; for example SetPoliceSOPSearchPage builds its router with 0, so
     * each click reaches onSearchClicked.
     */
    public final int index;


    public ClickEventRouter(android.view.View.OnCreateContextMenuListener onCreateContextMenuListener,
                            int i) {
        this.index = i;
        this.listener = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                // Both search buttons on SetPoliceSOPSearchPage share this one router, so the
                // handler tells them apart by the clicked view's id.
                SetPoliceSOPSearchPage.onSearchClicked((SetPoliceSOPSearchPage) listener, view);
                return;
            case 1:
                ((VoiceservNavigationPage) listener).onStartNavigationClick(view);
                return;
            case 2:
                ((ActMotherSetFragment) listener).onSubmitClick(view);
                return;
            case 3:
                ((TaskCheckFragment) listener).onButtonClick(view);
                return;
            case 4:
                TaskRecordFragment.handleButtonClick((TaskRecordFragment) listener, view);
                return;
            case 6:
                ((PoliceSOPSynchronizeFragment) listener).onUpdateClick(view);
                return;
            case 7:
                VoiceservNavigationAnnoFragment.handleAgreeClick((VoiceservNavigationAnnoFragment) listener, view);
                return;
            case 9:
                PatrolBoxSignatureDialog.onConfirmClick((PatrolBoxSignatureDialog) listener, view);
                return;
            case 10:
                RemarkDialog.onCancelClick((RemarkDialog) listener, view);
                return;
            default:
                SelectPatrolBoxDialog.onCancelClick((SelectPatrolBoxDialog) listener, view);
                return;
        }
    }
}
