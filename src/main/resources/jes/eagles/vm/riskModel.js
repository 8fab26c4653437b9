// 风险模型编辑窗口，由列表页（RM）取回后执行
(function() {
	var mid = '$!modelId', ptypes = [['s', '系统值'], ['h', '表达式'], ['p', '公共参数'], ['c', '常量']];
	var pstore = Ext.create('Ext.data.Store', {
		fields: ['paramId', 'paramName', 'paramVal', 'paramPubId', 'paramType'],
		proxy: {type: 'ajax', url: 'modelParams.ajax', extraParams: {f: RM.F, ssId: '$ssId', modelId: mid}, reader: 'json'}
	});
	if (mid) pstore.load();
	var pgrid = Ext.create('Ext.grid.Panel', {
		title: '模型参数', store: pstore, height: 180, margin: '0 0 5 0',
		plugins: {ptype: 'cellediting', clicksToEdit: 1},
		columns: [
			{text: '参数标识', dataIndex: 'paramId', editor: 'textfield', flex: 1},
			{text: '参数名称', dataIndex: 'paramName', editor: 'textfield', flex: 1},
			{text: '参数类型', dataIndex: 'paramType', renderer: RM.rd(ptypes),
				editor: {xtype: 'combo', store: ptypes, editable: false, queryMode: 'local'}},
			{text: '参数值', dataIndex: 'paramVal', editor: 'textfield', flex: 2},
			{text: '公共参数', dataIndex: 'paramPubId', editor: 'textfield'}
		],
		tbar: [
			{text: '添加参数', handler: function() { pstore.add({paramType: 'c'}); }},
			{text: '删除参数', handler: function() { pstore.remove(pgrid.getSelectionModel().getSelection()); }},
			{text: '选择公共参数', handler: pick}
		]
	});
	function pick() {
		var ps = Ext.create('Ext.data.Store', {
			fields: ['paramId', 'paramName', 'paramVal'], pageSize: 20, autoLoad: true,
			proxy: {type: 'ajax', url: 'publicRiskParams.ajax', extraParams: {f: RM.F, ssId: RM.ssId},
				reader: {type: 'json', root: 'datas', totalProperty: 'total'}}
		});
		var add = function(r) {
			var id = r.get('paramId');
			pstore.add({paramId: id, paramName: r.get('paramName'), paramVal: id, paramPubId: id, paramType: 'p'});
		};
		var w = Ext.create('Ext.window.Window', {
			title: '公共参数', modal: true, width: 520, height: 400, layout: 'fit',
			items: {xtype: 'grid', store: ps, selType: 'checkboxmodel',
				columns: [{text: '参数标识', dataIndex: 'paramId'}, {text: '参数名称', dataIndex: 'paramName', flex: 1},
					{text: '参数值', dataIndex: 'paramVal', flex: 1}],
				bbar: {xtype: 'pagingtoolbar', store: ps}},
			buttons: [{text: '选择', handler: function() {
				Ext.each(w.down('grid').getSelectionModel().getSelection(), add);
				w.close();
			}}]
		}).show();
	}
	var sql = {xtype: 'textarea', height: 70};
	var form = Ext.create('Ext.form.Panel', {
		bodyPadding: 5, autoScroll: true, defaults: {anchor: '100%', labelWidth: 80},
		items: [{xtype: 'container', layout: 'column', defaults: {columnWidth: 0.5, xtype: 'textfield', labelWidth: 80, margin: '0 5 5 0'},
			items: [
				{name: 'modelId', fieldLabel: '模型编号', allowBlank: false, readOnly: !!mid},
				{name: 'modelDesc', fieldLabel: '模型名称', allowBlank: false},
				RM.cb('modelType', '模型类型', RM.types), RM.cb('modelLv', '模型层级', RM.lvs),
				RM.cb('deptId', '部门', RM.depts), RM.cb('objectId', '风险对象', RM.objs),
				{name: 'dataSources', fieldLabel: '数据源'}, {name: 'tableNames', fieldLabel: '涉及表'},
				RM.cb('modelFreq', '发布频度', RM.freqs),
				{xtype: 'displayfield', name: 'releaseFlag', fieldLabel: '状态', value: 'N', submitValue: true,
					renderer: function(v) { return v == 'Y' ? '已发布' : '未发布'; }},
				{xtype: 'displayfield', name: 'userName', fieldLabel: '发布人'},
				{xtype: 'displayfield', name: 'releaseDate', fieldLabel: '发布日期'}
			]},
			{xtype: 'textarea', name: 'modelGist', fieldLabel: '模型用途', height: 40},
			{xtype: 'textarea', name: 'modelRemark', fieldLabel: '模型备注', height: 40},
			Ext.apply({name: 'preSql', fieldLabel: '预处理语句'}, sql),
			Ext.apply({name: 'dataSql', fieldLabel: '计算语句', allowBlank: false}, sql),
			Ext.apply({name: 'viewSql', fieldLabel: '展示语句'}, sql),
			pgrid]
	});
	var bf = form.getForm();
	if (mid) RM.req('riskModelDatas.ajax', {modelId: mid, start: 0, limit: 1}, function(o) { bf.setValues(o.datas[0]); });
	// 提交表单及参数；flag 为发布（Y）或撤销（N）
	function send(url, flag) {
		if (!bf.isValid()) return;
		var p = bf.getValues();
		p.params = Ext.encode(Ext.Array.map(pstore.getRange(), function(r) {
			return Ext.copyTo({}, r.data, 'paramId,paramName,paramVal,paramPubId,paramType');
		}));
		if (flag) {
			if (!mid) return Ext.Msg.alert('提示', '请先保存模型');
			if (flag == 'Y' && !p.modelFreq) return Ext.Msg.alert('提示', '请选择发布频度');
			p.releaseFlag = flag;
		}
		RM.req(url, p, function(o) {
			if (o.tableNames) bf.setValues({tableNames: o.tableNames});
			if (flag) bf.setValues({releaseFlag: flag, userName: o.userName, releaseDate: o.releaseDate});
			if (!mid) { mid = p.modelId; bf.findField('modelId').setReadOnly(true); }
			RM.store.load();
			Ext.Msg.alert('提示', '操作成功');
		});
	}
	Ext.create('Ext.window.Window', {
		title: mid ? '修改风险模型' : '新增风险模型', modal: true, width: 900, height: 640, layout: 'fit', items: form,
		buttons: [
			{text: '保存', handler: function() { send(mid ? 'modifyRiskModel.ajax' : 'addRiskModel.ajax'); }},
			{text: '发布', handler: function() { send('releaseRiskModel.ajax', 'Y'); }},
			{text: '撤销发布', handler: function() { send('releaseRiskModel.ajax', 'N'); }},
			{text: '关闭', handler: function() { this.up('window').close(); }}
		]
	}).show();
})();
