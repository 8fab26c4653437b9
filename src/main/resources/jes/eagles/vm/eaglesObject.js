#parse("jes/eagles/vm/crudGrid.js")
Ext.onReady(function() {
	crudGrid({title: '风险对象', ssId: '$ssId', listF: '*.rm0102', editF: 'rm.0102', list: 'riskObject.ajax',
		insert: 'insertObject.ajax', update: 'updateObject.ajax', del: 'deleteObject.ajax',
		fields: [{name: 'objectId', text: '对象ID', width: 150}, {name: 'objectName', text: '对象名称', width: 200},
			{name: 'jsPath', text: 'JS路径', width: 200}, {name: 'membersSql', text: '成员SQL', field: {xtype: 'textarea', height: 160}}]});
});
