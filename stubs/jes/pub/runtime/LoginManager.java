package jes.pub.runtime;

import jes.pub.entity.User;
import jes.subsystem.s.JdbcSupportDAO;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's sign-in service, which is not part of this module: there is no
 * sign-in. The signed-in user is the one the setting login.userId names (default admin), read
 * from jes_user.
 */
@Component
public class LoginManager {

    private static String userId = "admin";

    @Value("${login.userId:admin}")
    public void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static Login getLogin() {
        return new Login(JdbcSupportDAO.getJdbcTemplate().queryForObject("select * from jes_user where USER_ID=?",
                new BeanPropertyRowMapper<User>(User.class), userId));
    }
}
