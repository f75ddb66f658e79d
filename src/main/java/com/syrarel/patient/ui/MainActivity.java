/*
 * Hosts the tabbed screen shown after login. The tab bar swaps the content fragment from
 * FragmentFactory and sets one of four titles, while badges on tabs 0 and 2 show unread
 * consult-chat and system-message counts. onCreate prepares chat threads, binds PatientChatService
 * with the user name and password, and registers a receiver whose UNREAD_MESSAGE broadcasts
 * refresh a badge. onDestroy unregisters the receiver and unbinds the service. Pressing back twice
 * within two seconds logs out of XMPP and ends the process.
 */
package com.syrarel.patient.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.chat.ChatReceiver;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.chat.model.SystemMessage;
import com.syrarel.library.component.TabBarView;
import com.syrarel.library.component.TabBarViewClickListener;
import com.syrarel.library.dao.CustomerManagerDao;
import com.syrarel.library.dao.CustomerServiceDao;
import com.syrarel.library.dao.GeneralDoctorDao;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.xmpp.ChatService;
import com.syrarel.library.xmpp.XMPPConnectionManager;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.OnPatientPageChangeListener;
import com.syrarel.patient.PatientBaseActivity;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.R;
import com.syrarel.patient.service.PatientChatService;

import java.util.List;

public class MainActivity extends PatientBaseActivity
        implements OnPatientPageChangeListener,
        TabBarViewClickListener {
    private static final String TAG = "MainActivity";

    private int mHomeTabIndex;
    private TabBarView mTabBar;
    /**
     * Index of the tab whose fragment is shown; starting at -1 makes the first onTabBarClicked
     * call always load a fragment, since tab indices start at 0.
     */
    private int mIndex = -1;
    /**
     * Recounts unread items for the tab named by the broadcast's "tab_id" extra: tab 0 sums
     * chat-thread counts and tab 2 counts system messages. Any other id returns before the badge
     * or ChatReceiver is updated.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int tabId = intent.getExtras().getInt("tab_id");
            int unreadCount = 0;
            switch (tabId) {
                case 0:
                    unreadCount = getConsultUnRead();
                    break;
                case 2:
                    unreadCount = SystemMessage.getUnreadMessageCount(PatientConst.userInfo
                            .getJid());
                    break;
                default:
                    return;
            }
            showBadge(tabId, unreadCount);
           ChatReceiver.updateUnreadCount(MainActivity.this, PatientConst.userInfo.getJid());
        }
    };

    /**
     * Set once bindService has been called, so stopChatService unbinds only when a bind was made.
     */
    private boolean service_running = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ChatService.ChatBinder chatBinder = (ChatService.ChatBinder) service;
            chatBinder.initChatManager();
        }
    };

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long firstTime = 0;

    /**
     * Sums unread counts over every chat thread of the current jid: threads with 2, 0 and 3 unread
     * give 5, and no threads give 0.
     */
    private int getConsultUnRead() {
        List<ChatThread> threads = ChatThread.getChatThreads(userInfo.getJid());
        int unReadCount = 0;
        for (ChatThread chatThread : threads) {
            unReadCount = unReadCount + chatThread.getUnreadCount();
        }
        return unReadCount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity;
    }

    @Override
    protected void onCreateDone() {

        if (BaseApplication.getInstance().isJustLogin()) {
            BaseApplication.getInstance().setJustLogin(false);
        }
        // Opens the tab from the intent's "tab_id" extra, default 0, and calls onTabBarClicked
        // directly so that tab's fragment and title are loaded.
        int tabId = 0;
        Intent intent = getIntent();
        if (intent != null) {
            tabId = intent.getIntExtra("tab_id", tabId);
        }
        getTabBar().setSelectedIndex(tabId);// 在此处就需要加载TabBar
        onTabBarClicked(tabId);

        // Sets the first badges for tabs 0 and 2 from local counts; later changes arrive through
        // mReceiver.
        showBadge(0, getConsultUnRead());
        showBadge(2, SystemMessage.getUnreadMessageCount(userInfo.getJid()));
       ChatReceiver.updateUnreadCount(MainActivity.this, userInfo.getJid());
    }

    @Override
    protected void onClickEvent(int viewId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Customer-service and customer-manager chat threads are always set up; the general-doctor
        // thread is set up only when the user's level type is above 1.
        CustomerServiceDao.initChatThread(getUserName());
        CustomerManagerDao.initChatThread(getUserName());
        if (userInfo.getLevelType() > 1) {
            GeneralDoctorDao.initChatThread(getUserName());
        }
        startChatService();
        // Registered here and unregistered in onDestroy; every UNREAD_MESSAGE broadcast in between
        // reaches mReceiver.
        registerReceiver(mReceiver, new IntentFilter(UNREAD_MESSAGE));
    }

    /**
     * 启动服务
     */
    private void startChatService() {

        Intent intent = new Intent(this, PatientChatService.class);

        Bundle bundle = new Bundle();
        // PatientChatService gets the user name and password as "user" and "password" extras, and
        // BIND_AUTO_CREATE creates the service if it is not running.
        bundle.putString("user", getUserName());
        bundle.putString("password", getPassWord());
        intent.putExtras(bundle);

        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        service_running = true;
    }

    @Override
    protected void onDestroy() {
        // The receiver and the service binding are released before super.onDestroy runs.
        unregisterReceiver(mReceiver);
        stopChatService();
        super.onDestroy();
    }

    /**
     * 结束服务
     */
    private void stopChatService() {

        if (service_running) {
            unbindService(serviceConnection);
        }

    }

    @Override
    public void onPageChange(int position, String title) {
        Log.d(TAG, "onPageChange(" + position + " , " + title + ")");
    }

    @Override
    public void onPageChange(int position, String title, Bundle args) {
        Log.d(TAG, "onPageChange(" + position + " , " + title + ")");
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // A press more than 2000 ms after the last toast only shows the toast again and
                // resets firstTime. For example, with presses at 10000 and 11500 ms the gap is
                // 1500, so the second press logs out of XMPP, finishes every activity and calls
                // System.exit(0). A press at 12500 ms instead (gap 2500) would only show the
                // toast.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    result = true;
                } else {
                    XMPPConnectionManager.getInstance().logout();
                    ApplicationUtils.finishAllActivities();
                    System.exit(0);
                    result = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Creates the tab bar on first use, with this activity as both context and click listener, and
     * returns that same instance afterwards.
     */
    protected TabBarView getTabBar() {
        if (mTabBar == null) {
            mTabBar = new TabBarView(this, this);
        }
        return mTabBar;
    }

    /**
     * 设置未读标记
     */
    protected void showBadge(int badgeId, int number) {
        getTabBar().setBadge(badgeId, number);
    }

    /**
     * 跳转到第几个顶部Tab
     */
    private void jumpToTabAt(int index) {
        getTabBar().setSelectedIndex(index);
        onTabBarClicked(index);
    }

    /**
     * 设置对应标题文字
     */
    private void setTitleWithIndex(int index) {

        // Indices 0 to 3 map to the consult, manage, news and me titles; any other index leaves
        // the title unchanged.
        switch (index) {
            case 0:
                setTileText(getString(R.string.consult));
                break;
            case 1:
                setTileText(getString(R.string.manage));
                break;
            case 2:
                setTileText(getString(R.string.news));
                break;
            case 3:
                setTileText(getString(R.string.me));
                break;
        }
    }

    @Override
    public void onTabBarClicked(int index) {
        // A click on the tab already shown is ignored so its fragment is not replaced; mIndex
        // changes only after the new fragment and title are set.
        if (mIndex == index) {
            return;
        }
        Fragment fragment = FragmentFactory.getHomeFragment(index);
        gotoSubFragment(fragment, R.id.content);
        setTitleWithIndex(index);
        mIndex = index;
    }

    public int getHomeTabIndex() {
        return mHomeTabIndex;
    }

    public void setHomeTabIndex(int homeTabIndex) {
        mHomeTabIndex = homeTabIndex;
    }
}
