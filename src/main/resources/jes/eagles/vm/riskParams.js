Ext.onReady(function() {
	var ssId = '$ssId';
	var store = Ext.create('Ext.data.Store', {
		fields: ['paramId', 'paramName', 'paramVal'],
		pageSize: 20,
		autoLoad: true,
		proxy: {type: 'ajax', url: 'riskParams.ajax', extraParams: {f: '*.rm0103', ssId: ssId},
			reader: {type: 'json', root: 'datas', totalProperty: 'total'}}
	});
	function send(url, params, done) {
		Ext.Ajax.request({url: url, params: Ext.apply({f: 'rm.0103', ssId: ssId}, params),
			success: function(resp) {
				var r = Ext.decode(resp.responseText);
				Ext.Msg.alert('提示', r.msg);
				if (r.success) {
					if (done) done();
					store.load();
				}
			},
			failure: function() { Ext.Msg.alert('提示', '请求失败'); }});
	}
	function edit(rec) {
		var form = Ext.create('Ext.form.Panel', {bodyPadding: 10, defaults: {anchor: '100%'}, items: [
			{xtype: 'textfield', name: 'paramId', fieldLabel: '参数ID', allowBlank: false, readOnly: !!rec},
			{xtype: 'textfield', name: 'paramName', fieldLabel: '参数名称', allowBlank: false},
			{xtype: 'textfield', name: 'paramVal', fieldLabel: '参数值'}]});
		if (rec) form.getForm().loadRecord(rec);
		var win = Ext.create('Ext.window.Window', {title: rec ? '修改参数' : '新增参数', width: 520, modal: true,
			layout: 'fit', items: form, buttons: [{text: '保存', handler: function() {
				if (form.getForm().isValid()) send(rec ? 'updateParam.ajax' : 'insertParam.ajax',
					form.getForm().getValues(), function() { win.close(); });
			}}, {text: '取消', handler: function() { win.close(); }}]});
		win.show();
	}
	function selected(fn) {
		var rec = grid.getSelectionModel().getSelection()[0];
		if (rec) fn(rec); else Ext.Msg.alert('提示', '请选择一行');
	}
	var grid = Ext.create('Ext.grid.Panel', {title: '公共参数', store: store,
		columns: [{text: '参数ID', dataIndex: 'paramId', width: 150}, {text: '参数名称', dataIndex: 'paramName', width: 200},
			{text: '参数值', dataIndex: 'paramVal', flex: 1}],
		tbar: [{text: '新增', handler: function() { edit(); }},
			{text: '修改', handler: function() { selected(edit); }},
			{text: '删除', handler: function() { selected(function(rec) {
				Ext.Msg.confirm('提示', '确定删除？', function(b) {
					if (b == 'yes') send('deleteParam.ajax', {paramId: rec.get('paramId')});
				});
			}); }}],
		bbar: Ext.create('Ext.PagingToolbar', {store: store, displayInfo: true})});
	Ext.create('Ext.container.Viewport', {layout: 'fit', items: grid});
});
