/*
 * Wraps the logged-in user and keeps one process-wide map of all institutions by ID.
 */
package jes.pub.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

import jes.pub.entity.Inst;
import jes.pub.entity.User;
import jes.subsystem.dao.InstMapper;

/**
 * 登录信息
 */
public class Login {

    /** 机构缓存，按机构ID */
    private static volatile Map<String, Inst> cachedBank;

    private final User user;

    public Login(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public String getInstId() {
        return user.getInstId();
    }

    /**
     * 按机构ID缓存的全部机构
     */
    public static Map<String, Inst> getCachedBank(InstMapper instMapper) {
        // Filled on the first call from the given mapper and never reloaded. Concurrent first
        // calls may each query, and the last assignment wins; volatile makes the finished map
        // visible to other threads.
        if (cachedBank == null) {
            Map<String, Inst> banks = new LinkedHashMap<String, Inst>();
            for (Inst inst : instMapper.selectAll()) {
                banks.put(inst.getInstId(), inst);
            }
            cachedBank = banks;
        }
        return cachedBank;
    }
}
