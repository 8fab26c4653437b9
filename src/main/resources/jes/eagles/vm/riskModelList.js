// 风险模型列表；RM 供 riskModel.do 返回的编辑窗口脚本使用
var RM = {
	F: '*.rm0101', ssId: '$ssId',
	types: [#foreach($t in $modelTypes)['$t.key', '$t.value']#if($foreach.hasNext), #end#end],
	lvs: [#foreach($t in $modelLvs)['$t.key', '$t.value']#if($foreach.hasNext), #end#end],
	objs: [#foreach($o in $riskObjects)['$o.objectId', '$!o.objectName']#if($foreach.hasNext), #end#end],
	depts: [#foreach($o in $departments)['$!o.departId', '$!o.departName']#if($foreach.hasNext), #end#end],
	freqs: [#foreach($t in $freqs)['$t.key', '$t.value']#if($foreach.hasNext), #end#end],
	flags: [['Y', '已发布'], ['N', '未发布']],
	cb: function(name, label, data, cfg) {
		return Ext.apply({xtype: 'combo', name: name, fieldLabel: label, store: data, editable: false, queryMode: 'local'}, cfg);
	},
	rd: function(data) {
		var m = {};
		Ext.each(data, function(d) { m[d[0]] = d[1]; });
		return function(v) { return m[v] || v; };
	},
	req: function(url, p, fn) {
		Ext.Ajax.request({url: url, params: Ext.apply({f: RM.F, ssId: RM.ssId}, p),
			success: function(r) {
				var o = Ext.decode(r.responseText);
				if (o.success === false) Ext.Msg.alert('提示', o.msg); else fn(o);
			},
			failure: function(r) { Ext.Msg.alert('错误', r.status + ' ' + r.statusText); }
		});
	},
	open: function(modelId) {
		Ext.Ajax.request({url: 'riskModel.do', method: 'GET', params: {f: RM.F, ssId: RM.ssId, modelId: modelId || ''},
			success: function(r) { new Function(r.responseText)(); }});
	}
};
Ext.onReady(function() {
	var all = [['', '全部']];
	var flt = [RM.cb('modelType', '模型类型', all.concat(RM.types)), RM.cb('modelLv', '层级', all.concat(RM.lvs)),
		RM.cb('deptId', '部门', RM.depts), RM.cb('releaseFlag', '状态', all.concat(RM.flags))];
	Ext.each(flt, function(c) { Ext.apply(c, {labelWidth: 55, width: 170}); });
	var freq = RM.cb('freq', '频度', RM.freqs, {labelWidth: 30, width: 110});
	var store = RM.store = Ext.create('Ext.data.Store', {
		fields: ['modelId', 'modelDesc', 'modelType', 'modelLv', 'deptId', 'objectId', 'releaseFlag', 'userName', 'releaseDate', 'modelFreq'],
		pageSize: 20, autoLoad: true,
		proxy: {type: 'ajax', url: 'riskModelDatas.ajax', extraParams: {f: RM.F, ssId: RM.ssId},
			reader: {type: 'json', root: 'datas', totalProperty: 'total'}}
	});
	var grid = Ext.create('Ext.grid.Panel', {
		title: '风险模型', store: store, selType: 'checkboxmodel',
		columns: [
			{text: '模型编号', dataIndex: 'modelId', width: 120},
			{text: '模型名称', dataIndex: 'modelDesc', flex: 1},
			{text: '模型类型', dataIndex: 'modelType', renderer: RM.rd(RM.types)},
			{text: '层级', dataIndex: 'modelLv', renderer: RM.rd(RM.lvs)},
			{text: '部门', dataIndex: 'deptId', renderer: RM.rd(RM.depts)},
			{text: '风险对象', dataIndex: 'objectId', renderer: RM.rd(RM.objs)},
			{text: '状态', dataIndex: 'releaseFlag', renderer: function(v) { return v == 'Y' ? '已发布' : '未发布'; }},
			{text: '频度', dataIndex: 'modelFreq', renderer: RM.rd(RM.freqs)},
			{text: '发布人', dataIndex: 'userName'},
			{text: '发布日期', dataIndex: 'releaseDate'}
		],
		dockedItems: [{xtype: 'toolbar', dock: 'top', items: flt.concat([{text: '查询', handler: function() {
			var p = {f: RM.F, ssId: RM.ssId};
			Ext.each(grid.getDockedItems('toolbar')[0].query('combo'), function(c) { p[c.name] = c.getValue(); });
			store.getProxy().extraParams = p;
			store.loadPage(1);
		}}])}, {xtype: 'toolbar', dock: 'top', items: [
			{text: '新增', handler: function() { RM.open(); }},
			{text: '修改', handler: function() {
				var s = grid.getSelectionModel().getSelection();
				if (s.length == 1) RM.open(s[0].get('modelId')); else Ext.Msg.alert('提示', '请选择一个模型');
			}},
			{text: '删除', handler: function() {
				var s = grid.getSelectionModel().getSelection();
				if (s.length != 1) return Ext.Msg.alert('提示', '请选择一个模型');
				Ext.Msg.confirm('确认', '删除模型' + s[0].get('modelId') + '？', function(b) {
					if (b == 'yes') RM.req('deleteRiskModel.ajax', {modelId: s[0].get('modelId')}, function() { store.load(); });
				});
			}},
			'-', freq,
			{text: '批量发布', handler: function() {
				var s = grid.getSelectionModel().getSelection(), f = grid.down('combo[name=freq]').getValue();
				if (!s.length || !f) return Ext.Msg.alert('提示', '请选择模型和频度');
				RM.req('batchReleaseRiskModel.ajax', {freq: f, mids: Ext.Array.map(s, function(r) { return r.get('modelId'); }),
					mdesces: Ext.Array.map(s, function(r) { return r.get('modelDesc'); })}, function() { store.load(); });
			}}
		]}],
		bbar: {xtype: 'pagingtoolbar', store: store, displayInfo: true},
		listeners: {itemdblclick: function(g, r) { RM.open(r.get('modelId')); }}
	});
	Ext.create('Ext.container.Viewport', {layout: 'fit', items: grid});
});
