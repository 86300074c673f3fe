/*
 * Has an empty main and a private test1 that builds SQL text from the connection's database user
 * and a bean id, then runs it with executeUpdate.
 */
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.sql.Statement;

public class test_2  {
public static void main(String[] args) {
	}
private void test1() throws Exception {
	DAO sql = null;
	EntitlementBean eBean = new EntitlementBean();
	String sqlQuery = "udpate " + sql.getCntSQL().dbUser
			+ ".authorizations set functionality_code = new exteredf where profile = "
			+ eBean.getId();
	Statement stsm = sql.getCntSQL().getStmt();
	stsm.executeUpdate(sqlQuery);

}
}
