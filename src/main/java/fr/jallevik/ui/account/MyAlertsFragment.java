/*
 * Shows the email and push alert switches and keeps the server in step with them. onCreateView
 * binds the switches and asks MyAlertsPresenter for the current notification list.
 * onNotificationReceived sets each switch from that list and only then attaches the change
 * listeners. From then on, each toggle sends a NotificationEmail or NotificationPush with the new
 * state through the presenter, which keys pending updates by notification id.
 */
package fr.jallevik.ui.account;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.jallevik.R;
import fr.jallevik.api.model.Notification;
import fr.jallevik.api.model.NotificationEmail;
import fr.jallevik.api.model.NotificationPush;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.NucleusBaseFragment;

import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(MyAlertsPresenter.class)
public class MyAlertsFragment extends NucleusBaseFragment<MyAlertsPresenter> {

    public static final String TAG = "MyAlertsFragment";


    @InjectView(R.id.switchMail)
    Switch switchMail;
    @InjectView(R.id.switchPush)
    Switch switchPush;

    private CompoundButton.OnCheckedChangeListener switchMailCheckListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new checked state is wrapped in a notification object; a later toggle before the
            // server answers replaces this one in the presenter's map.
            NotificationEmail notificationEmail = new NotificationEmail(isChecked);
            getPresenter().requestUpdateNotification(notificationEmail);
        }
    };

    private CompoundButton.OnCheckedChangeListener switchPushCheckListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NotificationPush notificationPush = new NotificationPush(isChecked);
            getPresenter().requestUpdateNotification(notificationPush);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_alerts, container, false);
        // Binding must come before anything touches switchMail or switchPush, including the list
        // answer requested below.
        ButterKnife.inject(this, view);
        // Custom view
        JalleVikToolbar toolbar = (JalleVikToolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setModeLargeCorner();

        // The list is requested after the switches are bound, because its answer writes to them.
        getPresenter().requestNotificationList();
        setSelectedFragment(MyAlertsFragment.TAG);

        return view;
    }

    public void onNotificationReceived(List<Notification> notificationList) {
        for(Notification notification : notificationList){
            if(notification.getId().equals("email")){
                switchMail.setChecked(notification.getStatus());
            }
            else if(notification.getId().equals("push")){
                switchPush.setChecked(notification.getStatus());
            }
            else{
                // Ids other than email and push are logged and skipped.
                Log.w(TAG, "Unknown ID : " + notification.getId());
            }
        }
        // Listeners are modified after the loading is done
        switchMail.setOnCheckedChangeListener(switchMailCheckListener);
        // Attaching the listeners after setChecked keeps the loaded state from being sent back as
        // if the user had toggled it. An empty list leaves both switches at their layout state but
        // still attaches the listeners. A second call would find the listeners already attached,
        // so its setChecked calls would send updates.
        switchPush.setOnCheckedChangeListener(switchPushCheckListener);
    }
}
