Ext.onReady(function() {
	var ssId = '$ssId';
	var store = Ext.create('Ext.data.Store', {
		fields: ['objectId', 'objectName', 'jsPath', 'membersSql'],
		pageSize: 20,
		autoLoad: true,
		proxy: {type: 'ajax', url: 'riskObject.ajax', extraParams: {f: '*.rm0102', ssId: ssId},
			reader: {type: 'json', root: 'datas', totalProperty: 'total'}}
	});
	function send(url, params, done) {
		Ext.Ajax.request({url: url, params: Ext.apply({f: 'rm.0102', ssId: ssId}, params),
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
			{xtype: 'textfield', name: 'objectId', fieldLabel: '对象ID', allowBlank: false, readOnly: !!rec},
			{xtype: 'textfield', name: 'objectName', fieldLabel: '对象名称', allowBlank: false},
			{xtype: 'textfield', name: 'jsPath', fieldLabel: 'JS路径'},
			{xtype: 'textarea', name: 'membersSql', fieldLabel: '成员SQL', height: 160}]});
		if (rec) form.getForm().loadRecord(rec);
		var win = Ext.create('Ext.window.Window', {title: rec ? '修改对象' : '新增对象', width: 520, modal: true,
			layout: 'fit', items: form, buttons: [{text: '保存', handler: function() {
				if (form.getForm().isValid()) send(rec ? 'updateObject.ajax' : 'insertObject.ajax',
					form.getForm().getValues(), function() { win.close(); });
			}}, {text: '取消', handler: function() { win.close(); }}]});
		win.show();
	}
	function selected(fn) {
		var rec = grid.getSelectionModel().getSelection()[0];
		if (rec) fn(rec); else Ext.Msg.alert('提示', '请选择一行');
	}
	var grid = Ext.create('Ext.grid.Panel', {title: '风险对象', store: store,
		columns: [{text: '对象ID', dataIndex: 'objectId', width: 150}, {text: '对象名称', dataIndex: 'objectName', width: 200},
			{text: 'JS路径', dataIndex: 'jsPath', width: 200}, {text: '成员SQL', dataIndex: 'membersSql', flex: 1}],
		tbar: [{text: '新增', handler: function() { edit(); }},
			{text: '修改', handler: function() { selected(edit); }},
			{text: '删除', handler: function() { selected(function(rec) {
				Ext.Msg.confirm('提示', '确定删除？', function(b) {
					if (b == 'yes') send('deleteObject.ajax', {objectId: rec.get('objectId')});
				});
			}); }}],
		bbar: Ext.create('Ext.PagingToolbar', {store: store, displayInfo: true})});
	Ext.create('Ext.container.Viewport', {layout: 'fit', items: grid});
});
