/*
 * Tests for the merchant menu, the shop settings form and the address screen with its map. shop()
 * opens the form and waits until the address field has text, which marks the server's shop as
 * loaded. Handing a result back to the form through receiveResult makes it fetch the shop again,
 * so tests change server.shop() and then return from the address screen. Saved values are read
 * straight from the server's shop map.
 */
package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;
import com.dorvoria.util.CenterIcon;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ServerTest {

	@Before
	public void signIn() {
		Host.signIn(server);
	}

	private ShopManagementActivity shop() {
		final ShopManagementActivity a = Robolectric.buildActivity(ShopManagementActivity.class).setup().get();
		// A filled address is taken as the sign that the server's shop has reached the form.
		Host.await(() -> ((TextView) a.findViewById(R.id.shop_tv_address)).length() > 0);
		return a;
	}

	private boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	// The merchant rows open shop settings and projects.
	@Test
	public void merchantOpensShopSettingsAndProjects() {
		MerchantActivity a = Robolectric.buildActivity(MerchantActivity.class).setup().get();
		a.findViewById(R.id.merchant_rl_manage).performClick();
		assertEquals(ShopManagementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.project_rl_manage).performClick();
		assertEquals(ProjecManagementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// The form shows the server's shop (flags "0110"); 修改 stores fields, flags and choices; the coupon row opens the offers.
	@Test
	public void shopSettingsFilledAndSaved() {
		ShopManagementActivity a = shop();
		assertEquals("悦心养生馆", ((EditText) a.findViewById(R.id.shop_ed_name)).getText().toString());
		assertEquals("浙江省杭州市西湖区文三路100号", ((TextView) a.findViewById(R.id.shop_tv_address)).getText().toString());
		assertEquals(1, ((Spinner) a.findViewById(R.id.shop_sp_area)).getSelectedItemPosition());
		// The flags "0110" map to the boxes p, z, h, w in that order: p and w off, z and h on.
		assertFalse(checked(a, R.id.shop_cb_p));
		assertTrue(checked(a, R.id.shop_cb_z) && checked(a, R.id.shop_cb_h));
		assertFalse(checked(a, R.id.shop_cb_w));
		((EditText) a.findViewById(R.id.shop_ed_name)).setText("悦心二店");
		a.findViewById(R.id.shop_rl_p).performClick();
		// Clicking rows p and h toggles their boxes: "0110" becomes "1100".
		a.findViewById(R.id.shop_rl_h).performClick();
		((Spinner) a.findViewById(R.id.shop_sp_area)).setSelection(2);
		((Spinner) a.findViewById(R.id.shop_sp_pnumber)).setSelection(0);
		a.findViewById(R.id.title_tv_add).performClick();
		Host.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1100", server.shop().get("activitystr"));
		assertEquals("悦心二店", server.shop().get("shopname"));
		assertEquals("2", server.shop().get("acreagedesc"));
		assertEquals("0", server.shop().get("techniciannumsdesc"));
		a.findViewById(R.id.shop_rl_coupon).performClick();
		assertEquals(BenefitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// Flags that are not four characters clear every offer box when the form reloads; a shop without qq still fills the form.
	@Test
	public void flagsOfOtherLengthClearTheBoxes() {
		// The shop comes back without its qq field, and the form must fill anyway.
		server.shop().remove("qq");
		final ShopManagementActivity a = shop();
		assertEquals("悦心养生馆", ((EditText) a.findViewById(R.id.shop_ed_name)).getText().toString());
		// Two characters instead of four; the reload below must clear z and h, which were on.
		server.shop().put("activitystr", "11");
		a.findViewById(R.id.shop_rl_editor).performClick();
		// Even a cancelled result from the address screen makes the form reload.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Host.await(() -> !checked(a, R.id.shop_cb_z) && !checked(a, R.id.shop_cb_h));
	}

	// The address row opens the map on the saved point; 保存 stores street + detail there; the form reloads.
	@Test
	public void shopAddressSavedAndReloaded() {
		ShopManagementActivity shop = shop();
		shop.findViewById(R.id.shop_rl_editor).performClick();
		// The address screen is built from the intent the form sent, so it starts on the saved
		// point.
		Intent intent = shadowOf(shop).getNextStartedActivityForResult().intent;
		final AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
		Host.await(() -> true);
		((EditText) a.findViewById(R.id.edit_street)).setText("文二路");
		((EditText) a.findViewById(R.id.edit_detailed)).setText("8号");
		a.findViewById(R.id.title_tv_add).performClick();
		Host.await(() -> a.isFinishing());
		Map<String, Object> s = server.shop();
		// The address is stored as province, city, district and street plus detail, joined by
		// commas, with the saved coordinates.
		assertEquals("浙江省,杭州市,西湖区,文二路8号", s.get("address"));
		assertEquals("30.28", s.get("latitude"));
		assertEquals("120.13", s.get("longitude"));
		shadowOf(shop).receiveResult(intent, Activity.RESULT_CANCELED, null);
		final TextView address = (TextView) shop.findViewById(R.id.shop_tv_address);
		// The form shows the same parts joined without commas.
		Host.await(() -> address.getText().toString().equals("浙江省杭州市西湖区文二路8号"));
	}

	// The centre icon sits over the map's centre; an empty address is not sent.
	@Test
	public void emptyAddressRefused() {
		// Only coordinates, no address parts, so the street fields stay empty.
		Intent intent = new Intent().putExtra("latitude", "30.28").putExtra("longitude", "120.13");
		AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
		Host.await(() -> true);
		View map = a.findViewById(R.id.bmapView);
		ViewGroup content = a.findViewById(android.R.id.content);
		// Draws content child 1 into a bitmap as wide as the map and as tall as the content, so
		// CenterIcon's values are set before they are read.
		content.getChildAt(1).draw(new Canvas(Bitmap.createBitmap(map.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888)));
		// CenterIcon.h plus half its bitmap's height must lie within 1 pixel of the map's vertical
		// centre.
		assertEquals(map.getTop() + map.getHeight() / 2, CenterIcon.h + CenterIcon.mBitmap.getHeight() / 2, 1);
		a.findViewById(R.id.title_tv_add).performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The empty address is refused locally, and the server keeps the old one.
		assertEquals("浙江省,杭州市,西湖区,文三路100号", server.shop().get("address"));
	}
}
