/*
 * Builds an ExtJS tree of the institutions the current user may access in one system.
 */
package jes.subsystem.s;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jes.pub.entity.Inst;
import jes.pub.model.TreeModel;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.InstMapper;
import jes.utils.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 机构树
 */
@Service
public class InstTreeService {

    @Autowired
    private InstMapper instMapper;

    /**
     * 当前用户在该系统有权限的机构树；上级机构无权限的机构挂在根节点下
     */
    public TreeModel makeAuthorityTree(String ssId) {
        List<Inst> insts = instMapper.selectAuthorityInsts(LoginManager.getUserId(), ssId);
        // The first pass creates every node, so the second pass can attach a child to a parent
        // that comes later in the list.
        Map<String, TreeModel> nodes = new LinkedHashMap<String, TreeModel>();
        for (Inst inst : insts) {
            nodes.put(inst.getInstId(), new TreeModel(inst.getInstId(), StringUtil.idNameText(inst.getInstId(), inst.getInstSmpName())));
        }
        TreeModel root = new TreeModel("root", "机构");
        for (Inst inst : insts) {
            // A parent outside the authorized set, or a null parent ID, falls back to the root;
            // e.g. rights on 0102 but not on its parent 01 put 0102 directly under the root.
            TreeModel parent = nodes.get(inst.getParentInstId());
            (parent == null ? root : parent).getChildren().add(nodes.get(inst.getInstId()));
        }
        return root;
    }
}
