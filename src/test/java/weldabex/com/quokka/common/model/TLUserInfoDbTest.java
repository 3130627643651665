/*
 * Round-trips a fully populated TLUserInfo through createDBUserInfo and the TLUserInfo constructor
 * that reads that row back, expecting every field that was set to come back unchanged.
 */
package weldabex.com.quokka.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TLUserInfoDbTest {

    @Test
    public void profileReadBackFromItsDatabaseRowIsTheProfileStored() {
        TLUserInfo user = new TLUserInfo();
        user.setUin(1001);
        user.setPlatformId(3);
        user.setCustomFace(7);
        user.setName("Ann");
        user.setCity("Lyon");
        user.setProvince("Rhone");
        user.setBirthdate("2000-01-02");
        user.setEmotion(2);
        user.setSex(1);
        user.setSignature("hi");
        user.setLevel(9);
        user.setState(1);
        user.setProfession("cook");
        user.setVersion(4);
        user.setRemark("friend");
        user.setBlackFlag(TLUserInfo.BLACK_ME);
        user.setAge(24);

        // The row is never written to a database; only the mapping in both directions is
        // exercised, so a field handled in one direction but not the other fails here.
        TLUserInfo read = new TLUserInfo(TLUserInfo.createDBUserInfo(user));

        assertEquals(1001, read.numUin());
        assertEquals(3, read.numPid());
        assertEquals(7, read.getCustomFace());
        assertEquals("Ann", read.getName());
        assertEquals("Lyon", read.getCity());
        assertEquals("Rhone", read.getProvince());
        // birthdate, emotion, sex and signature are read as fields rather than through getters, so
        // these checks depend on those fields staying visible to this package.
        assertEquals("2000-01-02", read.birthdate);
        assertEquals(2, read.emotion);
        assertEquals(1, read.sex);
        assertEquals("hi", read.signature);
        assertEquals(9, read.getLevel());
        assertEquals(1, read.getState());
        assertEquals("cook", read.getProfession());
        assertEquals(4, read.getVersion());
        assertEquals("friend", read.getRemark());
        assertEquals(TLUserInfo.BLACK_ME, read.getBlackFlag());
        assertEquals(24, read.getAge());
    }
}
