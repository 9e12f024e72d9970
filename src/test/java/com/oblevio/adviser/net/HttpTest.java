package com.oblevio.adviser.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(Device.class)
public class HttpTest {

    private JSONObject success;
    private JSONObject failure;

    private void login(String pwd) throws Exception {
        StandIn.start();
        // Both fields are cleared first so the wait cannot end on a reply left over from an
        // earlier call.
        success = null;
        failure = null;
        CrequestParams params = new CrequestParams();
        params.put("phone", "13800000001");
        params.put("pass", pwd);
        Http.getWithParams("http://www.adviser-service.example/app-server/ams/login.x", params,
                new HttpResponseHandler(RuntimeEnvironment.getApplication(), new HttpResponseHandler.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        success = response;
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        failure = response;
                    }
                }));
        StandIn.await(() -> success != null || failure != null);
    }

    @Test
    public void resultOneReachesOnSuccess() throws Exception {
        login("123456");
        assertEquals(null, failure);
        assertEquals("13800000001", success.getJSONObject("info").getString("phone"));
    }

    @Test
    public void otherResultReachesOnFailureWithInfo() throws Exception {
        login("wrong");
        assertEquals(null, success);
        // A wrong password is expected to come back with result 0 and still reach onFailure with
        // the whole reply, its message included.
        assertEquals(0, failure.getInt("result"));
        assertTrue(failure.getString("info").length() > 0);
    }

    @Test
    public void buildUrlPointsAtTheSettingAndKeepsThePath() {
        String base = StandIn.start();
        assertEquals(base + "/city/getAllCity.x?plat=1", Http.buildUrl("http://app.example/city/getAllCity.x?plat=1"));
        System.clearProperty("adviser.server");
        assertEquals("http://app.example/m_version.x", Http.buildUrl("http://app.example/m_version.x"));
    }
}
