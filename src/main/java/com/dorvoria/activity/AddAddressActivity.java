/*
 * Lets the shop pick its address on a Baidu map and posts it to the server. The screen starts with
 * province, city, region and coordinates passed in the launching intent, and the first location
 * fix moves the map to those coordinates. Whenever a map move ends, the center is stored and
 * reverse-geocoded, which replaces province, city and region and lists nearby POIs. Typing in the
 * street box requests suggestions in the current city, and picking one geocodes it and moves the
 * map. Saving sends the street and detail text with the last stored center coordinates.
 */
package com.dorvoria.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.adapter.BaiDuAdapter;
import com.dorvoria.seller.R;
import com.dorvoria.util.CenterIcon;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener 
{
	private TextView title_tv_add;
	private String title_address = "地址";
	/**
	 * provinces and region start from the intent and are replaced by each successful reverse
	 * geocode; longitude and latitude are written only by onGetGeoCodeResult.
	 */
	private String provinces,region,longitude,latitude,address;
	private EditText edit_detailed;
	private AutoCompleteTextView edit_street;
	private ListView lv_address;
	private BaiDuAdapter badapter;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private SuggestionSearch mSuggestionSearch = null;
	private GeoCoder mCoder = null;
	/**
	 * Replaced by a fresh adapter on each suggestion result; the dropdown and the pick handler
	 * both go through this field.
	 */
	private ArrayAdapter<String> sugAdapter = null;
	private float zoomLevel = 14.5f;// 地图缩放比例
	private double mCurrentLantitude = 0.0;// 记录下当前的坐标
	private double mCurrentLongitude = 0.0;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private String mCurrentCity = null;
	/**
	 * Cleared by the first location fix, so only that fix moves the map; later fixes just update
	 * the location marker.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private List<PoiInfo> list;
	private PoiSearch mPoiSearch = null;
	/**
	 * The point that is saved: set from the intent on the first fix, from the map center after
	 * each move, and from a tapped POI; it stays 0.0, 0.0 if none of these has happened before
	 * saving.
	 */
	double myCentureLatitude = 0.0;
	double myCentureLongitude = 0.0;
	@Override
	protected void onClick(int id) 
	{
		switch (id) 
		{
		case R.id.title_tv_add:
			setChangeAddress();// 提交更改地址
			break;
		}
	}

	@Override
	protected void loadViewLayout() 
	{
		// Runs before setContentView because the layout contains the MapView, which needs the SDK
		// initialized before it is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.addaddress_activity);
		toastStr = "添加中...";
	}
	private void clearAdapter() 
	{
		if (sugAdapter != null) 
		{
			sugAdapter.clear();
			sugAdapter.notifyDataSetChanged();
			sugAdapter = null;
		}
	}
	@Override
	protected void onDestroy() 
	{
		// The location fixes, the map and the searches end with the screen.
		mLocClient.stop();
		mMapView.onDestroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mCoder.destroy();
		super.onDestroy();
	}
	@Override
	protected void findAllViewById() 
	{
		edit_street = (AutoCompleteTextView) findViewById(R.id.edit_street);
		mMapView = (MapView) findViewById(R.id.bmapView);
		lv_address = (ListView) findViewById(R.id.lv_address);
		edit_detailed=(EditText)findViewById(R.id.edit_detailed);
		title_tv_add=(TextView)findViewById(R.id.title_tv_add);
	}

	@Override
	protected void initData() 
	{
		setTitle(title_address);
		setBackBtnVisibility(true);
		title_tv_add.setVisibility(View.VISIBLE);
		title_tv_add.setText("保存");
		// These extras seed province, city and region, which are saved as given unless a reverse
		// geocode replaces them.
		provinces=getIntent().getStringExtra("provinces");
		mCurrentCity=getIntent().getStringExtra("city");
		region=getIntent().getStringExtra("region");
		address=getIntent().getStringExtra("address");
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mCoder = GeoCoder.newInstance();
		sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		edit_street.setAdapter(sugAdapter);
		mBaiduMap = mMapView.getMap();
		CenterIcon centerIcon = new CenterIcon(this,mMapView);
		getWindow().addContentView(centerIcon, new TableRow.LayoutParams( TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu1);
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// GPS is allowed, coordinates come in Baidu's bd09ll system, a fix is requested every
		// 10000 ms (10 s), and each fix carries an address.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	@Override
	protected void setListener() 
	{
		title_tv_add.setOnClickListener(this);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// Takes the tapped POI's address and coordinates from the rows shown, which a
				// result without POIs leaves in place; the map itself is not moved.
				PoiInfo poi = (PoiInfo) arg0.getItemAtPosition(arg2);
				// setText fires the text watcher below, so a tapped POI also starts a new
				// suggestion request.
				edit_street.setText(poi.address);
				myCentureLatitude=poi.location.latitude;
				myCentureLongitude=poi.location.longitude;
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() 
		{

			@Override
			public void onMapStatusChangeStart(MapStatus MapStatus) 
			{
				
			}

			// Reverse geocoding only once a move finishes, not on every intermediate change, gives
			// one lookup per drag or animation.
			public void onMapStatusChangeFinish(MapStatus status) {
				updateMapState(status);
			}
			
			public void onMapStatusChange(MapStatus MapStatus) {
			}

		});

		mCoder.setOnGetGeoCodeResultListener(this);
		edit_street.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) 
			{
				// An empty box sends no request, so the last suggestions stay in the dropdown.
				if (cs.length() <= 0) 
				{
					return;
				}
				mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(mCurrentCity).keyword(cs.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) 
			{

			}

			@Override
			public void afterTextChanged(Editable arg0) 
			{

			}
		});
		edit_street.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) 
			{
				// The position indexes the adapter the dropdown is showing, which is the one
				// onGetSuggestionResult stored in sugAdapter; the city limits the geocode to the
				// current city.
				mCoder.geocode(new GeoCodeOption().city(mCurrentCity).address(sugAdapter.getItem(arg2)));
			}
		});
	}

	@Override
	protected void processLogic() 
	{

	}

	/**
	 * setChangeAddress(修改地址)
	 */
	private void setChangeAddress()
	{
		final OperatorConfig op = new OperatorConfig(this);
		// The two texts are joined with no separator, e.g. "Main St" and "No. 3" become "Main
		// StNo. 3"; the result is empty only when both boxes are empty.
		String addresss=edit_street.getText().toString()+edit_detailed.getText().toString();
		if(TextUtils.isEmpty(addresss))
		{
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			edit_street.requestFocus();
		}else
		{
			// The dialog is dismissed on the success, failure and false paths alike.
			loadingDialog.show();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("shopid", op.getShopid()));
			nameValuePairs.add(new BasicNameValuePair("provinces",provinces));
			nameValuePairs.add(new BasicNameValuePair("city",mCurrentCity));
			nameValuePairs.add(new BasicNameValuePair("region",region));
			nameValuePairs.add(new BasicNameValuePair("address", addresss));
			// String.valueOf gives the plain double text, e.g. 0.0 when nothing has set the point
			// yet.
			nameValuePairs.add(new BasicNameValuePair("longitude",String.valueOf(myCentureLongitude)));
			nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(myCentureLatitude)));//维度
			HttpServerApi httpApi = new HttpServerApi(context,HttpRequest.HttpMethod.POST);
			httpApi.sendServerHttpRequest("/UpAction/spApp_updateShopAddress",nameValuePairs, new HttpCallBack()
			{
				@Override
				public void onSuccess(String data) 
				{
					ToastUtil.TextToast(AddAddressActivity.this, "保存成功");
					loadingDialog.dismiss();
					// Only success ends the screen; on failure or a false result it stays open for
					// another try.
					finish();
				}	
				@Override
				public void onFailure() 
				{
					loadingDialog.dismiss();
					super.onFailure();
				}
				@Override
				public void onFalse() 
				{
					loadingDialog.dismiss();
					super.onFalse();
				}
			});
		}
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location) 
		{
			// Returns without touching the map when the fix is null.
			if (location == null || mMapView == null)
			{
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Every fix, every 10 s, moves the location marker, whether or not the camera moves.
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) 
			{
				isFirstLoc = false;
				// The camera goes to the coordinates from the intent, not to the fix; the caller
				// must pass latitude and longitude as number strings, since Double.valueOf throws
				// on null or unparseable text.
				myCentureLatitude=Double.valueOf(getIntent().getStringExtra("latitude"));
				myCentureLongitude=Double.valueOf(getIntent().getStringExtra("longitude"));
				LatLng ll = new LatLng(myCentureLatitude, 	myCentureLongitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);	
			}
		}
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) 
	{
	  // On failure only a toast shows; the map and stored fields keep their values.
	  if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) 
		{
			Toast.makeText(AddAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();		
			return;
		}
		 latitude =String.valueOf(result.getLocation().latitude);
		 longitude =String.valueOf(result.getLocation().longitude);
		LatLng ll = new LatLng(result.getLocation().latitude,result.getLocation().longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) 
	{
	   // A failed reverse geocode is silent and keeps the previous province, city, region and
	   // list.
	   if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) 
		{

			return;
		}
	   provinces=result.getAddressDetail().province;//获取省份
	   // The city taken from the map center becomes the one later suggestions and geocodes search
	   // in, and the one saved.
	   mCurrentCity=result.getAddressDetail().city;//获取城市
	   region=result.getAddressDetail().district;//获取区域
		// 获取地址结果信息
		list = result.getPoiList();
		badapter = new BaiDuAdapter(list, AddAddressActivity.this);
		// A new BaiDuAdapter is built on every result; only when the list is non-null does it
		// reach the ListView.
		if (list != null) 
		{
			lv_address.setAdapter(badapter);

		} else {

			badapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) 
	{
		
	}

	@Override
	public void onGetPoiResult(PoiResult arg0) 
	{
		
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) 
	{
		// A missing result or suggestion list keeps the current dropdown.
		if (res == null || res.getAllSuggestions() == null) 
		{
			return;
		}
		// The old adapter is emptied before a fresh one is attached; entries with a null key are
		// skipped, so the dropdown can have fewer rows than there are suggestions.
		clearAdapter();
		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		edit_street.setAdapter(sugAdapter);
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) 
		{
			if (info.key != null) 
			{
				sugAdapter.add(info.key);
			}
		}
		sugAdapter.notifyDataSetInvalidated();	
	}
	/**
	 * 移动地图更新地址
	 * 
	 * @param status
	 */
	private void updateMapState(MapStatus status) 
	{
		// status.target is the map center once the move has finished; it becomes the point to save
		// and is sent to reverse geocoding, whose answer arrives later in
		// onGetReverseGeoCodeResult.
		LatLng mCenterLatLng = status.target;
		myCentureLatitude=mCenterLatLng.latitude;
		myCentureLongitude=mCenterLatLng.longitude;
		LatLng ptCenter = new LatLng(myCentureLatitude,myCentureLongitude);
		mCoder.reverseGeoCode(new ReverseGeoCodeOption()
		.location(ptCenter));
	}
}
