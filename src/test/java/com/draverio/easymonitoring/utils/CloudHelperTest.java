/*
 * Checks the toast handleError shows for each error code. Code 1 carries JSON whose "error" field
 * is shown as is. Codes 210 and 603 map to fixed texts, any other code falls back to a
 * network-error text, and a code 1 message that is not JSON shows no toast at all.
 */
package com.draverio.easymonitoring.utils;

import com.avos.avoscloud.AVException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CloudHelperTest {

    @Test
    public void handleErrorToastsCloudTextForCode1AndTableTextOtherwise() {
        CloudHelper.handleError(new AVException(1, "{\"error\":\"地点不存在\"}"));
        assertEquals("地点不存在", ShadowToast.getTextOfLatestToast());
        CloudHelper.handleError(new AVException(210, "The username and password mismatch."));
        assertEquals("用户名和密码不匹配", ShadowToast.getTextOfLatestToast());
        CloudHelper.handleError(new AVException(603, "Invalid SMS code."));
        assertEquals("无效的短信验证码", ShadowToast.getTextOfLatestToast());
        CloudHelper.handleError(new AVException(999, "?"));
        assertEquals("可能是网络异常", ShadowToast.getTextOfLatestToast());

        // A code 1 message that is not JSON shows nothing.
        CloudHelper.handleError(new AVException(1, "内部错误"));
        // Four toasts come from the first four calls. A toast from the non-JSON code 1 call would
        // make this five.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
