/*
 * Lets the user edit their address as a chain of province, city and region spinners plus a street.
 * It first syncs region rows changed since the last saved time into the local ProvinceCityRegion
 * table, then, whether or not the sync worked, loads the user's current address, fills the street
 * and builds the province list. Selecting a province rebuilds the city list and selecting a city
 * rebuilds the region list, each preselecting the saved id only on its first build. Confirm sends
 * the three selected ids and the street, and goes back on success.
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.library.entity.City;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.ui.BaseListViewAdapter;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.model.ProvinceCityRegion;
import com.syrarel.patient.requestdto.EditAddressRequestDto;
import com.syrarel.patient.requestdto.GetUserInfoRequestDto;
import com.syrarel.patient.requestdto.SynAddressDataRequestDto;
import com.syrarel.patient.responsedto.GetUserInfoResponseDto;
import com.syrarel.patient.responsedto.SynAddressDataResponseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:现居住地（省、市、区 + 街道）
 */
public class UserLocationFragment extends PatientBaseFragment {

    /**
     * 地址数据最后同步时间的保存键
     */
    private static final String KEY_ADDRESS_UPD_TIME = "address_upd_time";

    private Spinner spProvince = null;
    private Spinner spCity = null;
    private Spinner spRegion = null;
    private EditText edStreet = null;
    private View btnConfirm = null;

    /**
     * 待选中的市、区ID（当前地址），选中后清空
     */
    private String mCityId;
    private String mAreaId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_location;
    }

    @Override
    protected void onCreateViewDone(View rootView) {
        btnConfirm = findViewById(rootView, R.id.btn_confirm);
        setOnClickListener(rootView, R.id.btn_confirm);
        spProvince = (Spinner) findViewById(rootView, R.id.sp_province);
        spCity = (Spinner) findViewById(rootView, R.id.sp_city);
        spRegion = (Spinner) findViewById(rootView, R.id.sp_region);
        edStreet = (EditText) findViewById(rootView, R.id.ed_street);

        // 省变更时刷新市，市变更时刷新区
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city spinner's tag holds the province id its list was built for; if province
                // p is reported selected again while the tag is already p, the rebuild is skipped,
                // which would otherwise reset the chosen city to the placeholder.
                if (!getSelectedId(spProvince).equals(spCity.getTag())) {
                    // On the first build mCityId holds the saved city, so it becomes selected;
                    // that selection fires the city listener, which in turn fills the regions.
                    setList(spCity, getSelectedId(spProvince), mCityId);
                    // Cleared so a later province change starts the city list at the placeholder
                    // instead of searching for the old city.
                    mCityId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same tag check one level down: regions are rebuilt only when the selected city
                // differs from the one they were built for.
                if (!getSelectedId(spCity).equals(spRegion.getTag())) {
                    setList(spRegion, getSelectedId(spCity), mAreaId);
                    mAreaId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        setBackVisible(true);
        setAddVisible(false);

        // getAddress runs from this request's callback, so the spinners read the table only after
        // the sync has been applied.
        synAddressData();
    }

    @Override
    public String initContent() {
        return "用户-现居住地";
    }

    @Override
    protected void onClickEvent(int id) {
        switch (id) {
            case R.id.btn_confirm:
                confirm();
                break;
            default:
        }
    }

    /**
     * 同步省市区数据到本地表，之后读取当前地址
     */
    private void synAddressData() {
        SynAddressDataRequestDto requestDto = new SynAddressDataRequestDto();
        requestDto.setToken(userInfo.getToken());
        // 只取上次同步之后变更的数据
        requestDto.setBeforeUpdTime(ApplicationPreferences.getString(KEY_ADDRESS_UPD_TIME));

        sendRequest(PatientUrls.COMMONRESOURCE_SYNADDRESSDATA, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String data) {
                BaseModel<SynAddressDataResponseDto> result = GsonUtils.fromJson(data, new TypeToken<BaseModel<SynAddressDataResponseDto>>(){}.getType());
                SynAddressDataResponseDto responseDto = result.getData();
                // Each received row is written to the local table with its id, parent id, name and
                // level.
                for (City city : responseDto.getCityData()) {
                    ProvinceCityRegion.update(city.getCityId(), city.getPid(), city.getCityname(), city.getLevel());
                }
                // Written after the loop; if writing a row throws, the old time stays and the next
                // sync asks for those rows again.
                ApplicationPreferences.putString(KEY_ADDRESS_UPD_TIME, responseDto.getLatestUpdTime());
            }

            @Override
            protected void onAfterResponse() {
                // 同步失败时使用本地已有数据
                getAddress();
            }
        });
    }

    /**
     * 读取当前地址并显示
     */
    private void getAddress() {
        GetUserInfoRequestDto dto = new GetUserInfoRequestDto();
        dto.setToken(userInfo.getToken());

        sendRequest(PatientUrls.USERCENTER_GETUSERINFO, dto, new BaseResponseListener<String>(this) {
            // Kept in the listener because only onAfterResponse reads it; if the reply fails it
            // stays null and the province list opens at the placeholder.
            private String provinceId;

            @Override
            protected void processSuccess(String response) {
                BaseModel<GetUserInfoResponseDto> baseModel = GsonUtils.fromJson(
                        response, new TypeToken<BaseModel<GetUserInfoResponseDto>>() {
                        }.getType());
                GetUserInfoResponseDto responseDto = baseModel.getData();
                provinceId = responseDto.getProvinceId();
                // Not applied here: the city and region lists are built later by the selection
                // listeners, which read these fields.
                mCityId = responseDto.getCityId();
                mAreaId = responseDto.getAreaId();
                edStreet.setText(responseDto.getStreet());
            }

            @Override
            protected void onAfterResponse() {
                // 省列表，市、区列表随选中项刷新
                setList(spProvince, "1", provinceId);
            }
        });
    }

    private void confirm() {
        EditAddressRequestDto requestDto = new EditAddressRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setProvinceId(getSelectedId(spProvince));
        requestDto.setCityId(getSelectedId(spCity));
        // A spinner left at the placeholder sends "", since that first entry carries an empty id.
        requestDto.setAreaId(getSelectedId(spRegion));
        requestDto.setStreet(edStreet.getText().toString());

        // 请求中禁止重复提交
        btnConfirm.setEnabled(false);
        sendRequest(PatientUrls.USERCENTER_EDITADDRESS, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String data) {
                goBack();
            }

            @Override
            protected void onAfterResponse() {
                // Re-enabled after the reply so a failed save can be retried.
                btnConfirm.setEnabled(true);
            }
        });
    }

    /**
     * 选中项的地区ID，未选择时为""
     */
    private String getSelectedId(Spinner spinner) {
        ProvinceCityRegion item = (ProvinceCityRegion) spinner.getSelectedItem();
        // A null item covers a spinner with no list yet, such as the city spinner before any
        // province is selected; with its null tag the province listener then always rebuilds.
        return item == null ? "" : item.getCityId();
    }

    /**
     * 设置下拉列表：第一项为“请选择”，其后为pid的下级地区；选中selectedId
     */
    private void setList(Spinner spinner, String pid, String selectedId) {
        List<ProvinceCityRegion> list = new ArrayList<ProvinceCityRegion>();
        // Selecting this placeholder passes "" as the next spinner's pid, whose list then holds
        // only the placeholder because the blank check below skips the lookup.
        ProvinceCityRegion none = new ProvinceCityRegion();
        none.setCityId("");
        none.setCityname(getString(R.string.please_select));
        list.add(none);
        if (!StringUtils.isBlank(pid)) {
            list.addAll(ProvinceCityRegion.getByPid(pid));
        }
        spinner.setAdapter(new RegionAdapter(list));
        // 记下上级ID：上级的选中项未变（重复的选中事件）时不重建
        spinner.setTag(pid);
        // No break: every entry is compared, and a null selectedId matches none, leaving position
        // 0, the placeholder, selected.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCityId().equals(selectedId)) {
                // Selecting here fires the spinner's listener, which is how a saved province leads
                // on to its cities and then to its regions.
                spinner.setSelection(i);
            }
        }
    }

    /**
     * 省、市、区下拉列表
     */
    private class RegionAdapter extends BaseListViewAdapter<ProvinceCityRegion> {

        public RegionAdapter(List<ProvinceCityRegion> list) {
            super(mActivity, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Same row layout as the hospital spinner, filled with the region name.
                convertView = myInflater.inflate(R.layout.spinner_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_spinner_item)).setText(getItem(position).getCityname());
            return convertView;
        }
    }
}
