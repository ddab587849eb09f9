/*
 * Lists a door lock device's users grouped by credential type, and lets the user add, edit, sync
 * and group-delete them. A load clears the state and asks the presenter for the ids. onDoorLockIds
 * files each id into a SparseArray keyed by its password-type value. refreshData turns that map
 * into the adapter's group list in a fixed order (password, fingerprint, IC card), and refreshUi
 * switches between the list and the empty-state text. Live add/delete reports, edit callbacks and
 * delete results change the map and rebuild the groups, so the map is the shared state that every
 * view path reads from.
 */
package com.dorvivo.product.doorlock.edit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.product.doorlock.adapter.DoorLockIdListAdapter;
import com.dorvivo.product.doorlock.beans.GroupDoorLockId;
import com.dorvivo.product.doorlock.contract.DoorLockQueryContract;
import com.dorvivo.product.doorlock.ptr.DoorLockQueryPtr;
import com.dorvivo.product.doorlock.util.DoorLockHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockUserListActivity extends BaseMvpActivity<DoorLockQueryContract.Ptr> implements DoorLockQueryContract.View {
    private TextView mTvNoUser;
    private RecyclerView mRecyclerView;
    private DoorLockIdListAdapter mAdapter;
    /**
     * refreshData clears and refills this same list rather than reassigning it, and then notifies
     * the adapter that received it in initView.
     */
    private List<GroupDoorLockId> mData = new ArrayList<>();
    /**
     * Created by onSyncDoorLock and cancelled in releaseResources so the countdown does not keep
     * firing after the screen is released.
     */
    private CountDownTimer countDownTimer;

    // pwd type value -> door lock ids of that type
    private SparseArray<List<DoorLockID>> map = new SparseArray<>();
    private int deviceId;
    private String deviceName;
    private String deviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to -1 when the launching intent carries no id, and is then sent as-is to the
        // presenter.
        deviceId = intent.getIntExtra("deviceId", -1);
        deviceName = intent.getStringExtra("deviceName");
        deviceModel = intent.getStringExtra("deviceModel");
        setContentView(R.layout.app_activity_door_lock_user_list);
        setTitle(R.string.app_user_list);

        // The refresh (sync) and add actions are only put in the title bar for models that
        // DoorLockHelper says can add users, so other models get a read-only list.
        if (DoorLockHelper.canAddUser(deviceModel)) {
            addRightText(getString(R.string.app_refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSyncTip();
                }
            });

            addTitleAddIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAddDoorLockUser();
                }
            });
        }
    }

    private void showSyncTip() {
        DialogInterface.OnClickListener right = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The sync request is only sent after the user confirms; cancel just closes the
                // dialog.
                getPresenter().syncDoorLockList(deviceId);
            }
        };
        DialogInterface.OnClickListener left = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        Dialog dialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), getString(R.string.app_dl_sync_tip),
                getString(R.string.cancel), getString(R.string.confirm), left, right);
        dialog.show();
    }

    private void toAddDoorLockUser() {
        Intent intent;
        // Models whose main model is "SL307" get their own add screen and every other model uses
        // the generic one. Both use request code 1016, which onActivityResult checks.
        if ("SL307".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
            intent = new Intent(this, DoorLock307UserAddActivity.class);
        } else {
            intent = new Intent(this, DoorLockUserAddActivity.class);
        }
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceModel", deviceModel);
        startActivityForResult(intent, 1016);
    }

    @Override
    protected void initView() {
        mTvNoUser = (TextView) findViewById(R.id.tv_no_user);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_user);


        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);

        // Whether a group offers whole-group deletion depends on the model; those deletes come
        // back through onGroupDel in initListener.
        mAdapter = new DoorLockIdListAdapter(this, mData)
                .setCanDelByGroup(DoorLockHelper.canDelIdByGroup(deviceModel));
        mRecyclerView.setAdapter(mAdapter);

        // The first load runs here, after mAdapter exists, because getDataFromServer calls
        // notifyDataChanged on it.
        getDataFromServer();
    }

    private void getDataFromServer() {
        // The map must be emptied before each load because onDoorLockIds appends to existing
        // lists. Without this, every reload would show each id again.
        map.clear();
        mData.clear();
        mAdapter.notifyDataChanged();
        getPresenter().getDoorLockIds(deviceId);
    }

    @Override
    protected void refreshUi() {
        // Counts child ids across all groups rather than groups: groups of 2 and 3 give 5. The
        // adapter is only notified when there is something to show; otherwise the list is hidden
        // behind the empty-state text.
        int dataSize = getDataSize();
        if (dataSize > 0) {
            mTvNoUser.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoUser.setVisibility(View.VISIBLE);
        }
    }

    private int getDataSize() {
        int size = 0;
        if (mData != null && mData.size() > 0) {
            for (GroupDoorLockId group : mData) {
                List<DoorLockID> idList = group.getDoorLockIDs();
                if (idList != null) {
                    size += idList.size();
                }
            }
        }
        return size;
    }

    @Override
    protected void releaseResources() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void initListener() {
        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                //参数校验
                if (!checkIndexValid(mData, groupPosition)) {
                    return;
                }
                List<DoorLockID> idList = mData.get(groupPosition).getDoorLockIDs();
                if (!checkIndexValid(idList, childPosition)) {
                    return;
                }
                DoorLockID item = idList.get(childPosition);
                toEditDoorLockUser(item);
            }
        });
        mAdapter.setOnGroupItemClickListener(new DoorLockIdListAdapter.OnGroupItemClickListener() {
            @Override
            public void onGroupDel(int type, int position) {
                // type is the group's password-type value and position is its group index. Both
                // are captured here and passed through the confirmation dialog to the delete
                // request.
                showDelTip(type, position);
            }
        });
    }

    private void showDelTip(final int type, final int groupPosition) {
        String tipContent = "该操作会删除该分组下的门锁用户，是否继续？";
        DialogInterface.OnClickListener right = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Asks the presenter to delete every user of this type on the device. onDelReq and
                // onDelSuccess report the progress and the outcome.
                getPresenter().delDoorLockUser(deviceId, type, groupPosition);
            }
        };
        DialogInterface.OnClickListener left = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        Dialog dialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), tipContent,
                getString(R.string.cancel), getString(R.string.confirm), left, right);
        dialog.show();
    }

    private void toEditDoorLockUser(DoorLockID item) {
        Intent intent = new Intent(this, DoorLockUserEditActivity.class);
        // The whole DoorLockID goes in as an extra, so it must be Parcelable or Serializable for
        // this putExtra overload. Request code 1017 is the edit case in onActivityResult.
        intent.putExtra("doorLockId", item);
        intent.putExtra("doorLockName", deviceName);
        startActivityForResult(intent, 1017);
    }

    @Override
    public DoorLockQueryContract.Ptr bindPresenter() {
        return new DoorLockQueryPtr(this);
    }

    @Override
    public void onGetDoorLockIds() {
        // The progress shown here is dismissed in onDoorLockIds whether or not the load succeeded.
        loadProgress(R.string.loading);
    }

    @Override
    public void onDoorLockIds(List<DoorLockID> doorLockIDs, boolean isSuccess) {
        dismissProgress(null);

        // Buckets ids by getPwdType().getVal(), so ids of types PASSWORD, FINGERPRINT, PASSWORD
        // produce two lists, of 2 and 1.
        if (doorLockIDs != null) {
            for (DoorLockID doorLockID : doorLockIDs) {
                int pwdType = doorLockID.getPwdType().getVal();
                List<DoorLockID> idList = map.get(pwdType);
                if (idList == null) {
                    idList = new ArrayList<>();
                    map.put(pwdType, idList);
                }
                idList.add(doorLockID);
            }
        }

        // On failure the received ids are still filed into the map but the groups are not rebuilt.
        // They appear on the next refreshData call, for example after an add report.
        if (isSuccess) {
            refreshData();
        }
    }

    /**
     * Rebuilds the groups from the map in the fixed order password, fingerprint, IC card. A type
     * with no list or an empty list gets no group, and map entries of any other type are never
     * shown.
     */
    private synchronized void refreshData() {
        mData.clear();
        int pwdType = DLPwdType.PASSWORD.getVal();
        List<DoorLockID> idList = map.get(pwdType);
        if (idList != null && idList.size() > 0) {
            // Sorts the map's own list in place on every rebuild, which requires DoorLockID to be
            // Comparable. Ids appended by add reports therefore land in order.
            Collections.sort(idList);
            GroupDoorLockId item1 = new GroupDoorLockId();
            item1.setType(pwdType);
            item1.setName(getString(R.string.app_dl_id_pwd));
            item1.setDoorLockIDs(idList);
            mData.add(item1);
        }

        pwdType = DLPwdType.FINGERPRINT.getVal();
        idList = map.get(pwdType);
        if (idList != null && idList.size() > 0) {
            Collections.sort(idList);
            GroupDoorLockId item2 = new GroupDoorLockId();
            item2.setType(pwdType);
            item2.setName(getString(R.string.app_dl_id_fingerprint));
            item2.setDoorLockIDs(idList);
            mData.add(item2);
        }

        pwdType = DLPwdType.IC_CARD.getVal();
        idList = map.get(pwdType);
        if (idList != null && idList.size() > 0) {
            Collections.sort(idList);
            GroupDoorLockId item3 = new GroupDoorLockId();
            item3.setType(pwdType);
            item3.setName(getString(R.string.app_dl_id_ic_card));
            item3.setDoorLockIDs(idList);
            mData.add(item3);
        }

        refreshUi();
    }

    @Override
    public void onSyncDoorLock() {
        loadProgress(R.string.app_dl_in_sync);
        // Counts down 40 seconds with a tick each second. The progress text shows the remaining
        // seconds and the list is reloaded when it ends.
        countDownTimer = new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds to the nearest second because ticks arrive slightly early. For example,
                // 39990 ms left gives 39.99, which shows as 40s rather than 39s.
                long seconds =  Math.round(millisUntilFinished * 1f / 1000);
                loadProgress(getString(R.string.app_dl_in_sync) + " " + seconds + "s");
            }

            @Override
            public void onFinish() {
                dismissProgress(null);
                // The reload is tied to the end of this fixed wait, and onFinish does nothing
                // else.
                getDataFromServer();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDelReq(int type) {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDelSuccess(int type, int position) {
        dismissProgress(null);
        // The type keys the map and the position is the group index captured when the delete tip
        // was shown. The groups are rebuilt from the map, so that index is not relied on.
        map.remove(type);
        // Drops the deleted type's whole list, so its group vanishes. If no groups are left,
        // refreshUi shows the empty-state text.
        refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the add (1016) or edit (1017) screen finishes with result code 2000;
        // any other result leaves the list as it is.
        if(resultCode == 2000 && (requestCode == 1016 || requestCode == 1017)){
            getDataFromServer();
        }
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Only the "DL_id_add" and "DL_id_del" events are handled here. Both read their fields
        // from the "device" object of the report.
        if ("DL_id_add".equals(event)) {
            // 添加成功
            try {
                JSONObject devJson = new JSONObject(jsonData).optJSONObject("device");
                int deviceId = devJson.optInt("device_id");
                // Reports for any other device are ignored, so only this screen's device changes
                // the list.
                if (this.deviceId != deviceId) {
                    return;
                }

                int id = devJson.optInt("DL_id");
                String name = devJson.optString("name", "");
                final int type = devJson.optInt("type");
                final DoorLockID doorLockID = new DoorLockID();
                doorLockID.setDeviceId(deviceId);
                doorLockID.setName(name);
                doorLockID.setDoorLockId(id);
                // The showing id, permission type and password type are all derived from the raw
                // id and type through DoorLockID's static helpers.
                doorLockID.setShowingId(DoorLockID.getShowingId(id));
                doorLockID.setUserPermissionType(DoorLockID.getDLUserType(id));
                doorLockID.setPwdType(DoorLockID.getDlPwdType(type));

                // The map and refreshData are both touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keys by the report's raw type. A repeated report for the same id appends
                        // it again, since nothing checks for an existing entry.
                        List<DoorLockID> idList = map.get(type);
                        if (idList == null) {
                            idList = new ArrayList<>();
                            map.put(type, idList);
                        }
                        idList.add(doorLockID);
                        refreshData();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("DL_id_del".equals(event)) {
            // 删除成功
            try {
                JSONObject devJson = new JSONObject(jsonData).optJSONObject("device");
                int deviceId = devJson.optInt("device_id");
                if (this.deviceId != deviceId) {
                    return;
                }
                int id = devJson.optInt("DL_id");
                String name = devJson.optString("name", "");
                final int type = devJson.optInt("type");
                // Built only to find the entry to remove. List.remove(Object) drops the first
                // element equal under DoorLockID.equals, so the fields set here matter only as far
                // as that method compares them.
                final DoorLockID dummy = new DoorLockID();
                dummy.setDeviceId(deviceId);
                dummy.setName(name);
                dummy.setDoorLockId(id);
                dummy.setUserPermissionType(DoorLockID.getDLUserType(id));
                dummy.setPwdType(DoorLockID.getDlPwdType(type));
                // The map and refreshData are both touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<DoorLockID> idList = map.get(type);
                        // If the map holds no list for the type, nothing is removed and the groups
                        // are not rebuilt.
                        if (idList != null) {
                            idList.remove(dummy);
                            refreshData();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDoorLockIdEditSuccess(int deviceId, int id, DLPwdType type, String name) {
        // Edit callbacks for other devices are ignored.
        if (this.deviceId != deviceId) {
            return;
        }

        List<DoorLockID> idList = map.get(type.getVal());
        if (idList != null) {
            for (DoorLockID doorLockID : idList) {
                // Renames the first id that matches both type and id in place, then only refreshes
                // the view, because the type and id, and so the grouping, stay the same. If
                // nothing matches, nothing changes.
                if (doorLockID.getPwdType() == type && doorLockID.getDoorLockId() == id) {
                    doorLockID.setName(name);
                    refreshUi();
                    return;
                }
            }
        }
    }
}
